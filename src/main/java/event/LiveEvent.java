/*
 * Wraps every observer so it runs only while pending is set. setValue raises the flag, and the
 * first wrapper called afterwards clears it and delivers the value.
 */
package event;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A MutableLiveData that hands each value set or posted to its observers once: a value is not
 * delivered again when an observer becomes active later, e.g. after a configuration change.
 * With several observers only the first one gets it.
 */
public class LiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, value -> {
            // compareAndSet checks and clears the flag in one atomic step, so two wrappers can
            // never both see true for the same value.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value);
            }
        });
    }

    // postValue ends in setValue on the main thread.
    @Override
    public void setValue(T value) {
        // Raised before super.setValue because super dispatches to active observers during that
        // call.
        pending.set(true);
        super.setValue(value);
    }
}
