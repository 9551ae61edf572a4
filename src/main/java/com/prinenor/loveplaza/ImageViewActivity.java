/*
 * Shows one image from a URL passed in the launching intent under "imageURL", loading it with
 * Picasso into the bound ImageView; the close button finishes the activity.
 */
package com.prinenor.loveplaza;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

public class ImageViewActivity extends AppCompatActivity {
    @BindView(R.id.imageView)
    ImageView imageView;

    @OnClick(R.id.btnClose)
    public void clickBtnClose(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and screen recording of this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        String imageURL = getIntent().getStringExtra("imageURL");

        // A missing or empty URL finishes the activity before setContentView, so binding and
        // loading never run.
        if((imageURL == null) || (imageURL.length() == 0)){
            finish();
            return;
        }

        setContentView(R.layout.image_view);
        ButterKnife.bind(this);

        Picasso.with(this).load(imageURL).into(imageView);
    }
}
