/*
 * FeatureSetBuilder gathers a user mode, a type and an int bit mask of flags. build() turns flags
 * 1, 4 and 2, checked in that order, into FeatureItem entries appended to the builder's list. The
 * BeautyFeatureSet constructor then reads the type, the user mode and that same list back through
 * the builder's static accessors, so the set shares the builder's list instead of copying it.
 * Calling build() twice on one builder appends the flagged items a second time.
 */
package app.beauty;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elnenor.setting.AppUserMode;

import java.util.ArrayList;
import java.util.Objects;

public class BeautyFeatureSet {

    public static class FeatureSetBuilder {

        private final ArrayList<FeatureItem> items = new ArrayList<>();

        private AppUserMode userMode;
        private final int priority = -1;
        private int flags;

        /**
         * Stays -1 unless setType is called before build().
         */
        private int type = -1;

        static int typeOf(FeatureSetBuilder builder) {
            return builder.type;
        }

        static ArrayList itemsOf(FeatureSetBuilder builder) {
            return builder.items;
        }

        static AppUserMode userModeOf(FeatureSetBuilder builder) {
            return builder.userMode;
        }

        public BeautyFeatureSet build(@NonNull Context context) {
            // Items are added in the order 1, 4, 2, so a mask of 7 yields featureIds [1, 4, 2]
            // rather than ascending order.
            if (hasFlag(1)) {
                FeatureItem item = new FeatureItem();

                item.featureId = 1;

                items.add(item);
            }

            if (hasFlag(4)) {
                FeatureItem item = new FeatureItem();

                item.featureId = 4;

                items.add(item);
            }

            if (hasFlag(2)) {
                FeatureItem item = new FeatureItem();

                item.featureId = 2;

                items.add(item);
            }

            return new BeautyFeatureSet(this);
        }

        /**
         * True when any bit of flag is set in the mask; with flags 5 (binary 101), hasFlag(1) and
         * hasFlag(4) are true and hasFlag(2) is false.
         */
        public boolean hasFlag(int flag) {
            return (flag & flags) != 0;
        }

        public FeatureSetBuilder setFlags(int flags) {
            this.flags = flags;

            return this;
        }

        public FeatureSetBuilder setType(int type) {
            this.type = type;

            return this;
        }

        public FeatureSetBuilder setUserMode(AppUserMode userMode) {
            this.userMode = userMode;

            return this;
        }

    }

    public static class FeatureItem {
        public String label = "";

        public int featureId = -1;

    }

    private final AppUserMode userMode;
    private final int priority;
    private final ArrayList<FeatureItem> items;
    private final int type;

    public BeautyFeatureSet(FeatureSetBuilder builder) {
        this.userMode = FeatureSetBuilder.userModeOf(builder);
        Objects.requireNonNull(builder);
        // priority is fixed at -1 whatever the builder holds.
        this.priority = -1;
        this.type = FeatureSetBuilder.typeOf(builder);
        this.items = FeatureSetBuilder.itemsOf(builder);
    }


    public int getType() {
        return type;
    }

    public AppUserMode getUserMode() {
        return userMode;
    }
}
