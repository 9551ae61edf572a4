/*
 * Shows a three-row profile menu inside SettingActivity and opens a sub-screen for the tapped row.
 * onCreateView binds views, sets the activity's header and back button, reads the saved
 * profile-open index and installs ListAdapter. The adapter draws fixed rows and shows a value only
 * in row 1, taken from profileOpenCds. clickListItem swaps the container to the matching fragment
 * and adds it to the back stack, so Back returns here.
 */
package com.prinenor.loveplaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

public class ProfileMenuFragment extends Fragment {

    public static final String TAG = ProfileMenuFragment.class.getSimpleName();
    private Unbinder unbinder;
    /**
     * Index into profileOpenCds read once per onCreateView, so a change made on the open-setting
     * screen appears when this view is created again on return from the back stack.
     */
    private int profileOpenIndex;

    @BindView(R.id.listView) ListView listView;
    @BindArray(R.array.profileOpenCds) String[] profileOpenCds;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView; it relies on that bind having run, since
        // unbinder is set there.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment, container, false);
        // Binding runs before the null check, so onDestroyView can unbind even when the early
        // return is taken.
        unbinder = ButterKnife.bind(this, view);
        // When getActivity() returns null, the view is returned with no header, preference read or adapter.
        if (getActivity() == null) return view;

        ((SettingActivity)getActivity()).setHeaderTitle(R.string.titleProfile);
        ((SettingActivity)getActivity()).showBackButton();

        // The stored value must be a valid index into profileOpenCds, or drawing row 1 throws
        // ArrayIndexOutOfBoundsException.
        profileOpenIndex = AppUtils.getPrefInt(getActivity().getApplicationContext(), "PREFS", "PROFILE_OPEN");
        listView.setAdapter(new ListAdapter());
        return view;
    }

    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {
        FragmentTransaction fragmentTransaction;

        // Positions 0 to 2 match the adapter's rows; any other position does nothing.
        switch (position) {
            case 0:
                fragmentTransaction = getParentFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new BasicProfileFragment());
                // Adding to the back stack lets Back restore this menu, which runs onCreateView
                // again and rereads the preference.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 1:
                fragmentTransaction = getParentFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new ProfileOpenSettingFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 2:
                fragmentTransaction = getParentFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new MyProfileFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }
    }

    public class ListAdapter extends BaseAdapter {
        public class ViewHolder {
            @BindView(R.id.menuListHeadline) TextView menuListHeadline;
            @BindView(R.id.menuListValue) TextView menuListValue;
            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
        @Override
        public int getCount() {
            // Fixed at 3 to match the rows handled in getView and clickListItem.
            return 3;
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            View row = view;
            // A recycled row reuses the holder stored in its tag, so views are bound only once per
            // inflated row.
            if (row != null) {
                viewHolder = (ViewHolder)row.getTag();
            } else {
                row = getLayoutInflater().inflate(R.layout.menu_list_item, viewGroup, false);
                viewHolder = new ViewHolder(row);
                row.setTag(viewHolder);
            }
            switch (i) {
                case 0:
                    viewHolder.menuListHeadline.setText(R.string.menuListBasicProfile);
                    // GONE is set explicitly because a recycled row may still show the value from
                    // row 1.
                    viewHolder.menuListValue.setVisibility(View.GONE);
                    break;
                case 1:
                    viewHolder.menuListHeadline.setText(R.string.menuListProfileOpenSetting);
                    viewHolder.menuListValue.setText(profileOpenCds[profileOpenIndex]);
                    viewHolder.menuListValue.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    viewHolder.menuListHeadline.setText(R.string.menuListViewProfile);
                    viewHolder.menuListValue.setVisibility(View.GONE);
                    break;
            }
            return row;
        }
    }
}
