/*
 * Supplies the rows of an editing tool strip: the constructor fills a list of EditItem entries
 * chosen by the style number, onCreateViewHolder builds each row in code, and bindItem paints the
 * icon, label and, for style 2, a badge from the item at that position. Clicks go through one
 * shared PressScaleTouchListener that reads the holder back from the row's tag and passes the
 * current adapter position to the registered OnItemClickListener. Drag moves and swipes from
 * ItemDragHelperCallback reorder or remove entries in the same list. Each EditItem converts
 * between a slider percentage and a stored value whose scale depends on its kind.
 */
package com.elnenor.edit.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.camera.recyclerView.ItemDragHelperCallback;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.edit.widget.graffiti.MyCircleView;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;

import util2.ScreenUtils;

/**
 * items is public, so code that changes it directly has to call the matching notify method itself;
 * the adapter's own moves, removals and selection changes already do so.
 */
public class EditRecyclerViewAdapter extends RecyclerView.Adapter<EditRecyclerViewAdapter.ItemHolder> implements ItemDragHelperCallback.ItemMoveListener {

    private final Context context;
    /**
     * style decides three things: which item set the constructor loads, how initLayout styles the
     * label and whether it adds a badge, and whether bindItem toggles that badge.
     */
    private final int style;
    public ArrayList<EditItem> items = new ArrayList<>();


    private OnItemClickListener listener;
    /**
     * A single listener instance serves every row; it keeps no per-row state, because the position
     * comes from the holder stored in the view tag.
     */
    private final PressScaleTouchListener touchListener = new PressScaleTouchListener() {
        @Override
        public void onClick(View v) {
            // The tag is the holder written in onBindViewHolder; its current adapter position is
            // read at click time. A view without that tag would fail when it is cast.
            int position = ((ItemHolder) v.getTag()).getAdapterPosition();
            // NO_POSITION is returned while a holder is being removed or the data change has not
            // been laid out yet, so such a click is dropped.
            if (position == RecyclerView.NO_POSITION) return;
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        }
    };
    /**
     * -1 means nothing is selected; bindItem compares each bound position with this value.
     */
    private int selectedPosition = -1;


    public EditRecyclerViewAdapter(Context context, int style) {
        this.context = context;
        this.style = style;
        // A style outside 0 to 3 loads nothing, so getItemCount returns 0 and the strip stays
        // empty.
        if (style == 0) {
            addMainItems();
        } else if (style == 1) {
            addAdjustItems();
        } else if (style == 2) {
            addBeautyItems();
        } else if (style == 3) {
            addLiteAdjustItems();
        }
    }

    /**
     * 数据 精简版调整
     */
    private void addLiteAdjustItems() {

        // The last three arguments are group, baseValue and kind; kind alone picks the scale used
        // by setPercent, initRange and getPercent. This set holds eleven items.
        items.add(new EditItem(context.getString(R.string.edit_edit_brightness), R.drawable.ic_brightness_adjust, 13, 6, 6));
        items.add(new EditItem(context.getString(R.string.edit_edit_contrast), R.drawable.ic_contrast_adjust, 13, 6, 4));
        items.add(new EditItem(context.getString(R.string.edit_edit_warmtone), R.drawable.ic_warmtone_adjust, 13, 6, 2));
        items.add(new EditItem(context.getString(R.string.edit_edit_saturation), R.drawable.ic_saturation_adjust, 13, 6, 3));

        // Kinds 11 and 12 match no case in setPercent, initRange or getPercent, so for these items
        // setPercent leaves value unchanged, min stays 0 and getPercent returns 0.
        items.add(new EditItem(context.getString(R.string.edit_edit_highlightcolor), R.drawable.ic_highlightcolor, 9, 0, 11));
        items.add(new EditItem(context.getString(R.string.edit_edit_shadowcolor), R.drawable.ic_shadowcolor, 9, 0, 12));
        items.add(new EditItem(context.getString(R.string.edit_edit_desalination), R.drawable.ic_desalination_adjust, 13, 0, 10));

        items.add(new EditItem(context.getString(R.string.edit_edit_highlight), R.drawable.ic_highlight_adjust, 13, 6, 5));
        items.add(new EditItem(context.getString(R.string.edit_edit_shadow), R.drawable.ic_shadow_adjust, 13, 6, 9));
        items.add(new EditItem(context.getString(R.string.edit_edit_darkcorners), R.drawable.ic_darkcorners_adjust, 13, 0, 1));
        items.add(new EditItem(context.getString(R.string.edit_edit_sharpness), R.drawable.ic_sharpness_adjust, 13, 0, 7));
    }

    /**
     * 数据 调整
     */
    private void addAdjustItems() {

        // Sixteen items; compared with the lite set it adds clarity (kind 13), curve (kind 16),
        // tone (kind 8), liquefaction (kind 14) and particles (kind 15), and uses different icons.
        items.add(new EditItem(context.getString(R.string.edit_edit_brightness), R.drawable.img_edit_adjust_brightness, 13, 6, 6));
        items.add(new EditItem(context.getString(R.string.edit_edit_contrast), R.drawable.img_edit_adjust_contrast, 13, 6, 4));

        items.add(new EditItem(context.getString(R.string.edit_edit_clarity), R.drawable.img_edit_adjust_clearity, 13, 0, 13));
        items.add(new EditItem(context.getString(R.string.edit_edit_sharpness), R.drawable.img_edit_adjust_sharpen, 13, 0, 7));
        // Kind 16 has no case in the EditItem switches, so percentage conversion does nothing for
        // this item.
        items.add(new EditItem(context.getString(R.string.edit_edit_curve), R.drawable.img_edit_adjust_rgb, 13, 0, 16));

        items.add(new EditItem(context.getString(R.string.edit_edit_warmtone), R.drawable.img_edit_adjust_white_balance, 13, 6, 2));
        items.add(new EditItem(context.getString(R.string.edit_edit_tone), R.drawable.img_edit_adjust_color_balance, 13, 6, 8));
        items.add(new EditItem(context.getString(R.string.edit_edit_saturation), R.drawable.img_edit_adjust_saturation, 13, 6, 3));

        items.add(new EditItem(context.getString(R.string.edit_edit_highlight), R.drawable.img_edit_adjust_highlight, 13, 6, 5));
        items.add(new EditItem(context.getString(R.string.edit_edit_shadow), R.drawable.img_edit_adjust_shadow, 13, 6, 9));
        items.add(new EditItem(context.getString(R.string.edit_edit_highlightcolor), R.drawable.img_edit_adjust_high_color, 9, 0, 11));
        items.add(new EditItem(context.getString(R.string.edit_edit_shadowcolor), R.drawable.img_edit_adjust_shadow_color, 9, 0, 12));
        items.add(new EditItem(context.getString(R.string.edit_edit_desalination), R.drawable.img_edit_adjust_fake, 13, 0, 10));

        items.add(new EditItem(context.getString(R.string.edit_edit_darkcorners), R.drawable.img_edit_adjust_dark_corner, 13, 0, 1));
        // The only item with group 0; its kind 14 also has no case in the EditItem switches.
        items.add(new EditItem(context.getString(R.string.edit_edit_liquefaction), R.drawable.img_edit_adjust_blur, 0, 0, 14));
        items.add(new EditItem(context.getString(R.string.edit_edit_particles), R.drawable.img_edit_adjust_grain, 13, 0, 15));
    }

    /**
     * 主功能数据
     */
    private void addMainItems() {
        // The two-argument constructor leaves group, baseValue and kind at 0, and kind 0 matches
        // no case, so these entries carry no adjustable value.
        items.add(new EditItem(context.getString(R.string.edit_clip), R.drawable.ic_clip));
        items.add(new EditItem(context.getString(R.string.edit_face), R.drawable.ic_modified_face));
        items.add(new EditItem(context.getString(R.string.edit_filter), R.drawable.ic_set_filter));
        items.add(new EditItem(context.getString(R.string.edit_edit), R.drawable.ic_adjustment));
        items.add(new EditItem(context.getString(R.string.edit_heighten), R.drawable.ic_heighten));
        items.add(new EditItem(context.getString(R.string.edit_light), R.drawable.ic_lighteffect));
        items.add(new EditItem(context.getString(R.string.edit_text), R.drawable.ic_edittext));
        items.add(new EditItem(context.getString(R.string.edit_graffiti), R.drawable.ic_graffiti_text));
    }

    @Override
    public void onItemSwiped(int pos) {
        // selectedPosition is not adjusted here, so after removing a row above the selection the
        // highlight stays on the same index, which now holds a different item.
        removeItem(pos);
    }

    @Override
    public void onItemMoved(int fromPos, int toPos) {
        // Removing first and then inserting at toPos gives the target index after the shift:
        // moving from 1 to 3 in [a,b,c,d] gives [a,c,d] and then [a,c,d,b]. selectedPosition is
        // left unchanged, so the highlight follows the index, not the item.
        EditItem item = items.get(fromPos);
        items.remove(fromPos);
        items.add(toPos, item);
        notifyItemMoved(fromPos, toPos);
    }

    @Override
    public int getItemCount() {
        // Guards against the public items field having been set to null from outside.
        return items == null ? 0 : items.size();
    }

    /**
     * 绑定数据
     */
    public void bindItem(int pos, ItemHolder itemHolder) {
        // Holders are reused, so the tint and the text color must be set in both branches;
        // otherwise a row recycled from the selected position would keep the blue look.
        itemHolder.icon.setImageResource(items.get(pos).getIcon());
        if (selectedPosition == pos) {
            BitmapUtils.setTintColor(context, itemHolder.icon, context.getResources().getColor(R.color.blue));
        } else {
            itemHolder.icon.setColorFilter(null);
        }
        // This color is written on every bind, so the colors initLayout gives the label last only
        // until the first bind.
        itemHolder.label.setText(items.get(pos).getTitle());
        if (selectedPosition == pos) {
            itemHolder.label.setTextColor(0xFF196EFF);
        } else {
            itemHolder.label.setTextColor(0xFFFFFFFF);
        }
        // badge exists only when style is 2, so this check also keeps the other styles from
        // touching a null field. A value of exactly 0 hides it, and any other value, negative ones
        // included, shows it.
        if (style == 2) {
            if (items.get(pos).value == 0) {
                itemHolder.badge.setVisibility(View.INVISIBLE);
            } else {
                itemHolder.badge.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 单个刷新
     */
    public void refreshItem(int pos) {
        // notifyItemChanged makes RecyclerView call onBindViewHolder again for that position,
        // which reapplies the selection look.
        notifyItemChanged(pos);
    }


    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        // The holder is stored as the tag after bindItem; touchListener reads it on click and
        // casts it back.
        bindItem(position, holder);
        // The tag is read by touchListener to report the holder's current position on click. It
        // is rewritten on every bind because holders are reused.
        holder.itemView.setTag(holder);
        // Setting the same shared listener again on each bind is harmless and covers holders newly
        // created by onCreateViewHolder.
        holder.itemView.setOnTouchListener(touchListener);
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row is the same code-built LinearLayout, and ItemHolder fills
        // it with child views.
        return new ItemHolder(new LinearLayout(context));
    }


    /**
     * 删除数据
     */
    public void removeItem(int pos) {
        // pos must be a valid index, or ArrayList.remove throws IndexOutOfBoundsException before
        // any notification is sent.
        items.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * 选中
     */
    public void setSelected(int pos) {
        // The old row is refreshed first so it loses its tint, then the new one gains it; with 2
        // selected, setSelected(5) rebinds row 2 in white and row 5 in blue. Passing the same
        // position twice just rebinds it.
        int prePos = selectedPosition;
        selectedPosition = pos;
        if (prePos != -1) refreshItem(prePos);
        refreshItem(selectedPosition);
    }


    /**
     * An inner class, so initLayout can read the adapter's context and style.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements ItemDragHelperCallback.DragStateListener {
        public ImageView icon;
        public TextView label;
        public MyCircleView badge;

        public ItemHolder(View itemView) {
            super(itemView);
            initLayout(itemView);
        }

        private void initLayout(View view) {
            LinearLayout layout = (LinearLayout) view;
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Each row is a fixed 44 dp wide and as tall as its parent; the icon and label are
            // centred inside it.
            ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ScreenUtils.dpToPx(44.0F), ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(vlp);
            {
                icon = new ImageView(context);
                icon.setId(R.id.iv_icon);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                layout.addView(icon, llp);

                label = new TextView(context);
                label.setId(R.id.tv_title);
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                label.setTextColor(context.getResources().getColor(R.color.white_80));
                LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Style 0 spaces the label 12 units below the icon, style 1 only changes the label
                // color, style 2 uses a 16-unit gap, and style 3 keeps the defaults; the gaps are
                // scaled with ScreenAdapter.scaleH1920.
                if (style == 0) {
                    llp1.topMargin = ScreenAdapter.scaleH1920(12);
                } else if (style == 1) {
                    label.setTextColor(0xFF196EFF);
                } else if (style == 2) {
                    llp1.topMargin = ScreenAdapter.scaleH1920(16);
                }
                layout.addView(label, llp1);
                // The badge is added only for style 2; for the other styles the field stays null,
                // and bindItem reads it only when style is 2.
                if (style == 2) {
                    badge = new MyCircleView(context, ScreenAdapter.scaleH1920(14), ScreenAdapter.scaleW1920(14), true, ScreenAdapter.scaleH1920(14), 0xFF196EFF, 0, 0);
                    LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    llp2.topMargin = ScreenAdapter.scaleH1920(18);
                    layout.addView(badge, llp2);
                }
            }
        }

        /**
         * Both drag callbacks are empty, so a row gets no visual change while it is dragged.
         */
        @Override
        public void onDragStarted() {
        }

        @Override
        public void onDragEnded() {
        }
    }


    /**
     * value is the current setting; setPercent and getPercent convert it according to kind.
     * initValue is a copy of baseValue taken at construction, min and max are filled only by
     * initRange, and index stays -1 unless withIndex is called.
     */
    public class EditItem {
        public String title;
        public Integer iconRes;
        public int group;
        public int baseValue;
        public int initValue;
        public float value;
        public int kind;
        private int max;
        private int min;
        public int index = -1;

        public EditItem(String title, Integer iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }

        public EditItem(String title, Integer iconRes, int group, int baseValue) {
            this.title = title;
            this.iconRes = iconRes;
            this.group = group;
            this.baseValue = baseValue;
            this.initValue = baseValue;
        }

        public EditItem(String title, Integer iconRes, int group, int baseValue, int kind) {
            this.title = title;
            this.iconRes = iconRes;
            this.group = group;
            this.baseValue = baseValue;
            this.initValue = baseValue;
            this.kind = kind;
        }

        /**
         * 按百分比设置 value
         */
        public void setPercent(int percent) {
            switch (kind) {
                case 1:
                    value = 80 * (percent / 100.0f);
                    break;
                case 2:
                    if (percent < 0) {
                        value = 60 * (percent / 100f);
                    } else {
                        value = 70 * (percent / 100f);
                    }

                    break;
                case 3:
                    if (percent < 0) {
                        value = percent;
                    } else {
                        value = 40 * (percent / 100f);
                    }
                    break;
                case 4:
                    value = percent;
                    break;
                case 5:
                    if (percent < 0) {
                        value = percent;
                    } else {
                        value = 60 * (percent / 100f);
                    }
                    break;
                case 6:
                    if (percent < 0) {
                        value = 50 * (percent / 100f);
                    } else {
                        value = 60 * (percent / 100f);
                    }
                    break;
                case 7:
                    value = percent;
                    break;
                case 8:
                    value = 10 * (percent / 100f);
                    break;
                case 9:
                    value = 70 * (percent / 100f);
                    break;
                case 10:
                case 13:
                    value = 50 * (percent / 100f);
                    break;
                case 15:
                    value = 60 * (percent / 100f);
                    break;
            }
        }

        /**
         * Each min and max equals what setPercent produces for -100 and 100, or 0 to the top for
         * kinds that only scale upward; kind 9 gives -70 to 70. For a kind with no case the fields
         * keep their earlier values, initially 0.
         */
        public void initRange() {
            switch (kind) {
                case 1:
                    min = 0;
                    max = 80;
                    break;
                case 2:
                    min = -60;
                    max = 70;
                    break;
                case 3:
                    min = -100;
                    max = 40;
                    break;
                case 4:
                    min = -100;
                    max = 100;
                    break;
                case 5:
                    min = -100;
                    max = 60;
                    break;
                case 6:
                    min = -50;
                    max = 60;
                    break;
                case 7:
                    min = 0;
                    max = 100;
                    break;
                case 8:
                    min = -10;
                    max = 10;
                    break;
                case 9:
                    min = -70;
                    max = 70;
                    break;
                case 10:
                case 13:
                    min = 0;
                    max = 50;
                    break;
                case 15:
                    min = 0;
                    max = 60;
                    break;
            }
        }

        public void setValue(float v) {
            this.value = v;
        }

        public float getValue() {
            return value;
        }

        public Integer getIcon() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns the same object so it can be chained in addBeautyItems.
         */
        public EditItem withIndex(int index) {
            this.index = index;
            return this;
        }

        /**
         * Reverses setPercent, choosing the branch by the sign of the stored value. The cast
         * truncates toward zero: with kind 2, value 35 gives 100 × 35 / 70 = 50, and value -30
         * gives 100 × -30 / 60 = -50. A kind with no case returns 0.
         */
        public int getPercent() {
            switch (kind) {
                case 1:
                    return (int) (100 * (value / 80f));
                case 2:
                    if (0 > value) {
                        return (int) (100 * (value / 60f));
                    } else {
                        return (int) (100 * (value / 70f));
                    }
                case 3:
                    if (0 > value) {
                        return (int) value;
                    } else {
                        return (int) (100 * (value / 40f));
                    }
                case 4:
                case 7:
                    return (int) value;
                case 5:
                    if (0 > value) {
                        return (int) value;
                    } else {
                        return (int) (100 * (value / 60f));
                    }
                case 6:
                    if (0 > value) {
                        return (int) (100 * (value / 50f));
                    } else {
                        return (int) (100 * (value / 60f));
                    }
                case 8:
                    // With kind 8, a value of 2.5 gives 25, and 0.05 gives 0.5, which truncates to
                    // 0.
                    return (int) (100 * (value / 10f));
                case 9:
                    return (int) (100 * (value / 70f));
                case 10:
                case 13:
                    return (int) (100 * (value / 50f));
                case 15:
                    return (int) (100 * (value / 60f));
            }

            return 0;
        }

        public int getMin() {
            return min;
        }
    }


    /**
     * item click listener.
     */
    public interface OnItemClickListener {
        /**
         * position is read from the holder when the click happens, so it reflects any earlier
         * moves or removals.
         */
        void onItemClick(View itemView, int position);
    }

    /**
     * Replaces any earlier listener; passing null turns off click reporting, because onClick
     * checks for null.
     */
    public void setOnItemLitener(OnItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    /**
     * Beauty items use the four-argument constructor, so kind stays 0: setPercent and getPercent
     * do nothing for them, and their value is read and written through setValue and getValue.
     * index runs from 0 to 21 and matches each item's list position only until rows are moved or
     * swiped.
     */
    public void addBeautyItems() {
        items.add(new EditItem(context.getString(R.string.camera_beauty_clean),
                R.drawable.ic_face_clean, 9, 0).withIndex(0));
        // baseValue 6 is also copied into initValue; other items in this set use 0.
        items.add(new EditItem(context.getString(R.string.camera_beauty_color),
                R.drawable.ic_face_color, 13, 6).withIndex(1));
        items.add(new EditItem(context.getString(R.string.camera_beauty_sharpen),
                R.drawable.ic_face_sharpen, 13, 0).withIndex(2));
        items.add(new EditItem(context.getString(R.string.camera_beauty_thin),
                R.drawable.ic_facestrength1, 13, 0).withIndex(3));
        items.add(new EditItem(context.getString(R.string.camera_beauty_little),
                R.drawable.ic_facestrength3, 13, 0).withIndex(4));
        items.add(new EditItem(context.getString(R.string.camera_beauty_shave),
                R.drawable.ic_facestrength2, 13, 0).withIndex(5));
        items.add(new EditItem(context.getString(R.string.camera_beauty_eyeBrow),
                R.drawable.ic_eyebrow, 13, 0).withIndex(6));
        items.add(new EditItem(context.getString(R.string.camera_beauty_faceShadow),
                R.drawable.ic_faceshadow, 13, 0).withIndex(7));
        items.add(new EditItem(context.getString(R.string.camera_beauty_forehead),
                R.drawable.ic_headstrength, 13, 6).withIndex(8));
        items.add(new EditItem(context.getString(R.string.camera_beauty_cheekBones),
                R.drawable.ic_cheekbone, 13, 0).withIndex(9));
        items.add(new EditItem(context.getString(R.string.camera_beauty_chin),
                R.drawable.ic_chin, 13, 6).withIndex(10));
        items.add(new EditItem(context.getString(R.string.camera_beauty_bigEye),
                R.drawable.ic_eyestrength, 13, 0).withIndex(11));
        items.add(new EditItem(context.getString(R.string.camera_beauty_eyeBright),
                R.drawable.ic_eyebright, 13, 0).withIndex(12));
        items.add(new EditItem(context.getString(R.string.camera_beauty_eyeBags),
                R.drawable.ic_eyebags, 13, 0).withIndex(13));
        items.add(new EditItem(context.getString(R.string.camera_beauty_eysSpan),
                R.drawable.ic_eyedist, 13, 6).withIndex(14));
        items.add(new EditItem(context.getString(R.string.camera_beauty_canthus),
                R.drawable.ic_eyeangle, 13, 6).withIndex(15));
        items.add(new EditItem(context.getString(R.string.camera_beauty_noseWing),
                R.drawable.ic_nosewing, 13, 6).withIndex(16));
        items.add(new EditItem(context.getString(R.string.camera_beauty_shrinkNose),
                R.drawable.ic_nosestrength, 13, 6).withIndex(17));
        items.add(new EditItem(context.getString(R.string.camera_beauty_noseHeight),
                R.drawable.ic_noselength, 13, 6).withIndex(18));
        items.add(new EditItem(context.getString(R.string.camera_beauty_mouth),
                R.drawable.ic_mouthstrength, 13, 6).withIndex(19));
        items.add(new EditItem(context.getString(R.string.camera_beauty_mouthHeight),
                R.drawable.ic_mouthhigh, 13, 6).withIndex(20));
        items.add(new EditItem(context.getString(R.string.camera_beauty_beautifulTeeth),
                R.drawable.ic_beautifulteeth, 13, 0).withIndex(21));
    }

}
