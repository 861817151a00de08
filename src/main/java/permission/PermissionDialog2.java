/*
 * Shows a full-screen dialog that cannot be cancelled. It explains, one row per permission group,
 * why the requested permissions are needed, and calls back when the user presses the confirm
 * button. The constructor first turns the permission strings into three parallel lists of icons,
 * titles and descriptions. It then inflates the layout, attaches a RecyclerView whose adapter
 * reads those lists by position, and shows the dialog at once. The lists are filled once, before
 * the adapter is set, and are not changed while displayed.
 */
package permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.utils.SimpleTouchListener;

import com.elnenor.mancameramini.R;

import java.util.ArrayList;

public class PermissionDialog2 {
    private final TextView titleView;
    private final Button confirmButton;
    private final RecyclerView recyclerView;
    private final Context context;
    /**
     * titles, descriptions and icons are parallel: index i of each describes the same row, and
     * every branch that adds a row adds to all three.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String> descriptions = new ArrayList<>();
    private final ArrayList<Integer> icons = new ArrayList<>();
    private final Dialog dialog;

    /**
     * Callers only construct this object. There is no separate show call, and no reference to the
     * dialog is handed out.
     */
    @SuppressLint("ClickableViewAccessibility")
    public PermissionDialog2(Context context, String[] permissions, final ConfirmListener listener) {
        this.context = context;
        // Runs before the adapter is attached so the rows exist when the list first lays out.
        // Nothing notifies the adapter of later changes.
        collectPermissionItems(permissions);
        dialog = new Dialog(context, R.style.MyTheme_Dialog_Transparent_Fullscreen);
        View contentView = LayoutInflater.from(context).inflate(R.layout.permissions_dialog_layout, null, false);
        titleView = contentView.findViewById(R.id.tv_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.setText(context.getResources().getString(R.string.permissions_title));
        confirmButton = contentView.findViewById(R.id.bn_answer);
        // The button label is a fixed Chinese string, unlike the title, which comes from
        // resources.
        confirmButton.setText("点击开启权限");
        // Pressing confirm calls the listener before dismissing. Back and outside taps are
        // disabled below, so this button is the only user path that closes the dialog.
        confirmButton.setOnTouchListener(new SimpleTouchListener() {
            @Override
            public void onTouch(View v) {
                listener.confirm();
                dialog.dismiss();
            }
        });
        recyclerView = contentView.findViewById(R.id.rv_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new PermissionAdapter());
        dialog.setContentView(contentView);
        // Both cancel paths are turned off, so the listener is the caller's only signal that the
        // dialog ended.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Stretches the dialog window to fill the screen in both directions.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Each branch groups related platform permissions and adds a row only for the first one seen.
     * Requesting both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE gives a single storage row.
     * Rows appear in the order their groups first occur in permissions. Permissions not listed add
     * nothing, and an empty array leaves the list empty.
     */
    private void collectPermissionItems(String[] permissions) {
        boolean shouldSetCheckStoragePer = true;
        boolean shouldSetCheckPositionPer = true;
        boolean shouldSetCheckCameraPer = true;
        boolean shouldSetCheckPhonePer = true;
        boolean shouldSetCheckMicroPhonePer = true;
        boolean shouldSetCheckCalendarPer = true;
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_MEDIA_IMAGES:
                case Manifest.permission.READ_MEDIA_VIDEO:
                    // 保存照片到相册
                    if (shouldSetCheckStoragePer) {
                        icons.add(R.drawable.permissions_photo_album);
                        titles.add(context.getResources().getString(R.string.permission_save_picture));
                        descriptions.add(context.getResources().getString(R.string.permission_save_picture_instructions));
                        shouldSetCheckStoragePer = false;
                    }
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    if (shouldSetCheckPositionPer) {
                        icons.add(R.drawable.permissions_location);
                        titles.add(context.getResources().getString(R.string.permission_access_location));
                        descriptions.add(context.getResources().getString(R.string.permission_access_location_instructions));
                        shouldSetCheckPositionPer = false;
                    }
                    break;
                case Manifest.permission.CAMERA:
                    // 打开摄像头
                    if (shouldSetCheckCameraPer) {
                        icons.add(R.drawable.permissions_camera);
                        titles.add(context.getResources().getString(R.string.permissions_open_camera));
                        descriptions.add(context.getResources().getString(R.string.permissions_open_camera_instructions));
                        shouldSetCheckCameraPer = false;
                    }
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.WRITE_CALL_LOG:
                case Manifest.permission.USE_SIP:
                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                case Manifest.permission.READ_CALL_LOG:
                    if (shouldSetCheckPhonePer) {
                        icons.add(R.drawable.permissions_phone);
                        titles.add(context.getResources().getString(R.string.permissions_access_mobile_phone));
                        descriptions.add(context.getResources().getString(R.string.permissions_access_mobile_phone_instructions));
                        shouldSetCheckPhonePer = false;
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    if (shouldSetCheckMicroPhonePer) {
                        icons.add(R.drawable.permissions_microphone);
                        titles.add(context.getResources().getString(R.string.permissions_turn_on_microphone));
                        descriptions.add(context.getResources().getString(R.string.permissions_turn_on_microphone_instructions));
                        shouldSetCheckMicroPhonePer = false;
                    }
                    break;
                case Manifest.permission.WRITE_CALENDAR:
                case Manifest.permission.READ_CALENDAR:
                    if (shouldSetCheckCalendarPer) {
                        icons.add(R.drawable.permissions_photo_album);
                        titles.add(context.getResources().getString(R.string.permissions_access_calendar));
                        descriptions.add(context.getResources().getString(R.string.permissions_access_calendar_instrctions));
                        shouldSetCheckCalendarPer = false;
                    }
                    break;
            }
        }
    }

    /**
     * An inner class, so it reads the dialog's lists and context directly. The row count follows
     * titles, and each position indexes all three lists.
     */
    private class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {

        @Override
        public int getItemCount() {
            return titles.size();
        }

        @Override
        public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false so the RecyclerView, not the inflater, adds the row
            // to its parent.
            return new PermissionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pernissions_dialog_recyclerview_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {
            // Icons are stored as resource ids and resolved against the dialog's context on each
            // bind. A null theme means no theme attributes are applied.
            holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), icons.get(position), null));
            holder.title.setText(titles.get(position));
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            holder.description.setText(descriptions.get(position));
            holder.description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }

        /**
         * Holds the three row views, looked up once per inflated row, so binding does no view
         * lookup.
         */
        class PermissionViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            TextView description;

            public PermissionViewHolder(View itemView) {
                super(itemView);
                this.icon = itemView.findViewById(R.id.im_image);
                this.title = itemView.findViewById(R.id.tv_text1);
                this.description = itemView.findViewById(R.id.tv_text2);
            }
        }
    }

    /**
     * The caller implements this to react to the confirm press. It runs just before the dialog is
     * dismissed.
     */
    public interface ConfirmListener {
        void confirm();
    }
}
