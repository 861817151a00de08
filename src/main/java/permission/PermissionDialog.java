/*
 * Builds and at once shows a full-screen dialog with one row per permission group found in the
 * given permission strings. The constructor first fills three parallel lists of icons, titles and
 * instructions through collectPermissionItems, then inflates the layout. The inner adapter reads
 * those lists by row position. The agree button is driven by raw touch events: pressing it shrinks
 * it, and releasing it grows it back. When the release animation ends, the dismiss callback runs
 * and the dialog closes. Back and outside touches are turned off, so this button is the way out
 * the code provides.
 */
package permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.mancameramini.R;

import java.util.ArrayList;

public class PermissionDialog {

    /**
     * Parallel lists: index i in titles, instructions and iconIds describes the same row.
     * collectPermissionItems always adds to all three together, so their sizes match.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String> instructions = new ArrayList<>();
    private final ArrayList<Integer> iconIds = new ArrayList<>();

    private final Context context;

    private final TextView titleView;
    private final RecyclerView itemList;
    private final Button agreeButton;

    private final Dialog dialog;


    /**
     * Called once the release animation of the agree button has ended, just before the dialog is
     * dismissed.
     */
    public interface DismissCallback {
        void onDismiss();
    }


    /**
     * Constructing the object is enough to show the dialog. The caller only needs to supply the
     * callback that runs when the agree button is released.
     */
    @SuppressLint("ClickableViewAccessibility")
    public PermissionDialog(Context context, String[] permissions, DismissCallback dismissCallback) {
       this.context = context;
       // This runs after context is assigned because it reads string resources through that field.
       // It also runs before the adapter is attached, so the lists are full when rows are bound.
       collectPermissionItems(permissions);
       dialog = new Dialog(context, R.style.MyTheme_Dialog_Transparent_Fullscreen);

       // Inflated without a parent, so the window size is set below instead of coming from the
       // layout root.
       View root = LayoutInflater.from(context).inflate(R.layout.permissions_dialog_layout, null, false);
       titleView = root.findViewById(R.id.tv_title);
       titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
       titleView.setText(context.getResources().getString(R.string.permissions_title));

       agreeButton = root.findViewById(R.id.bn_answer);
       agreeButton.setText(context.getResources().getText(R.string.permissions_button_text));
       // A touch listener is used rather than a click listener so the button can scale while
       // pressed. The dismiss happens on ACTION_UP wherever the finger is lifted.
       agreeButton.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View v, MotionEvent event) {
               switch (event.getAction()) {
                   case MotionEvent.ACTION_DOWN: {
                       // Shrinks the button to 90% around its centre over 300 ms. setFillAfter
                       // keeps it shrunk while the finger stays down.
                       Animation scale = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                       scale.setDuration(300);
                       scale.setFillAfter(true);
                       agreeButton.startAnimation(scale);
                   }
                   break;

                   case MotionEvent.ACTION_UP: {
                       // Grows the button from 90% back to full size, mirroring the press
                       // animation.
                       Animation scale = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                       scale.setDuration(300);
                       scale.setFillAfter(true);
                       scale.setAnimationListener(new Animation.AnimationListener() {
                           @Override
                           public void onAnimationStart(Animation animation) {

                           }

                           @Override
                           public void onAnimationEnd(Animation animation) {
                               // The callback runs before dismiss, while the dialog is still
                               // showing.
                               dismissCallback.onDismiss();
                               dialog.dismiss();
                           }

                           @Override
                           public void onAnimationRepeat(Animation animation) {

                           }
                       });
                        // Stops the press animation if it is still running, so the release
                        // animation replaces it instead of waiting.
                        agreeButton.clearAnimation();
                       agreeButton.startAnimation(scale);
                   }
                   break;
               }

               // Every event is consumed, so the button never sees a normal click.
               return true;
           }
       });

       itemList = root.findViewById(R.id.rv_recyclerView);
       itemList.setLayoutManager(new LinearLayoutManager(context));
       itemList.setAdapter(new PermissionAdapter());

       dialog.setContentView(root);
       // With both of these off, neither an outside touch nor the back key can close the dialog.
       dialog.setCanceledOnTouchOutside(false);
       dialog.setCancelable(false);
       // The window is read after setContentView. Setting width and height to MATCH_PARENT makes
       // the dialog fill the screen.
       WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
       params.width = ViewGroup.LayoutParams.MATCH_PARENT;
       params.height =ViewGroup.LayoutParams.MATCH_PARENT;
       dialog.getWindow().setAttributes(params);
       dialog.show();
    }

    /**
     * Binds each row from the three parallel lists at the same position.
     */
    private class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder>{

        class PermissionViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            TextView description;

            public PermissionViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.im_image);
                title = itemView.findViewById(R.id.tv_text1);
                description = itemView.findViewById(R.id.tv_text2);
            }
        }

        @Override
        public void onBindViewHolder(PermissionViewHolder holder, int position) {
            // The drawable is resolved with a null theme, so theme attributes in the icon are not
            // applied.
            holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), iconIds.get(position),null));
            holder.title.setText(titles.get(position));
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            holder.description.setText(instructions.get(position));
            holder.description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        }

        @NonNull
        @Override
        public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the RecyclerView parent with attach set to false, so the row layout
            // parameters apply and RecyclerView does the attaching.
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.pernissions_dialog_recyclerview_item,parent,false);
            return new PermissionViewHolder(item);
        }

        @Override
        public int getItemCount() {
            // The row count comes from titles alone, which matches the other two lists because
            // they always grow together.
            return titles.size();
        }
    }

    /**
     * Maps each permission string to a group and adds at most one row per group, in order of the
     * group's first appearance. For example, {RECORD_AUDIO, CAMERA, ACCESS_FINE_LOCATION,
     * ACCESS_COARSE_LOCATION} gives three rows: microphone, camera, location. Strings that match
     * no case add nothing. A null array, or a null element reaching the switch, throws
     * NullPointerException.
     */
    private void collectPermissionItems(String[] permissions) {
        // Each flag stays true until its group's row is added, then drops to false, so later
        // permissions in the same group are skipped.
        boolean cameraAdded = true;
        boolean locationAdded = true;
        boolean phoneStateAdded = true;
        boolean microphoneAdded = true;
        boolean storageAdded = true;
        boolean calendarAdded = true;

        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.CAMERA:
                    if(cameraAdded) {
                        iconIds.add(R.drawable.permissions_camera);
                        titles.add(context.getResources().getString(R.string.permissions_open_camera));
                        instructions.add(context.getResources().getString(R.string.permissions_open_camera_instructions));
                        cameraAdded = false;
                    }
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    if(locationAdded) {
                        iconIds.add(R.drawable.permissions_location);
                        titles.add(context.getResources().getString(R.string.permission_access_location));
                        instructions.add(context.getResources().getString(R.string.permission_access_location_instructions));
                        locationAdded = false;
                    }
                    break;
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.WRITE_CALL_LOG:
                case Manifest.permission.USE_SIP:
                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                    if(phoneStateAdded) {
                        iconIds.add(R.drawable.permissions_phone);
                        titles.add(context.getResources().getString(R.string.permissions_access_mobile_phone));
                        instructions.add(context.getResources().getString(R.string.permissions_access_mobile_phone_instructions));
                        phoneStateAdded = false;
                    }
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_MEDIA_IMAGES:
                case Manifest.permission.READ_MEDIA_VIDEO:
                    if(storageAdded) {
                        iconIds.add(R.drawable.permissions_photo_album);
                        titles.add(context.getResources().getString(R.string.permission_save_picture));
                        instructions.add(context.getResources().getString(R.string.permission_save_picture_instructions));
                        storageAdded = false;
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    if(microphoneAdded) {
                        iconIds.add(R.drawable.permissions_microphone);
                        titles.add(context.getResources().getString(R.string.permissions_turn_on_microphone));
                        instructions.add(context.getResources().getString(R.string.permissions_turn_on_microphone_instructions));
                        microphoneAdded = false;
                    }
                    break;
                case Manifest.permission.READ_CALENDAR:
                case Manifest.permission.WRITE_CALENDAR:
                    if (calendarAdded){
                        iconIds.add(R.drawable.permissions_photo_album);
                        titles.add(context.getResources().getString(R.string.permissions_access_calendar));
                        instructions.add(context.getResources().getString(R.string.permissions_access_calendar_instrctions));
                        calendarAdded = false;
                    }
                    break;
            }
        }
    }
}
