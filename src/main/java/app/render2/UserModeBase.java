/*
 * Holds the user mode shared by subclasses, reads its first value from the stored preference, and
 * lets setUserMode replace it later.
 */
package app.render2;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.elnenor.setting.AppUserMode;
import app.cache2.PrefCache;

public abstract class UserModeBase {
    /**
     * volatile, so a mode set on one thread is seen by readers on another.
     */
    protected volatile AppUserMode userMode;

    public UserModeBase(Context context) {
        final AppUserMode male = AppUserMode.male;
        String mode = PrefCache.getStringOrDefault(context, "app_user_mode", "male");
        // Only the exact female mode string gives female; any other stored value, including the
        // default, gives male.
        this.userMode = mode.equals(AppUserMode.female.mode()) ? AppUserMode.female : male;
    }


    protected boolean isMale() {
        return userMode == AppUserMode.male;
    }

    /**
     * Overrides must call super, or the field never changes.
     */
    @CallSuper
    public void setUserMode(@NonNull AppUserMode mode) {
        this.userMode = mode;
    }
}
