package com.elnenor.setting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.cache2.PrefCache;

import com.elnenor.mancameramini.R;

/**
 * Watermark choices: position 0 is "no watermark", the others are the drawables
 * ic_watermark_big_1, ic_watermark_big_2, ... that the app holds. Picking one stores its id
 * in PrefCache "cmr_watermark", which the save paths read.
 */
public class WaterMarkRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnWaterSelectListener {
        void onWaterSelected(int position);
    }

    private final Context context;
    private final boolean small;
    private final List<Integer> ids;
    private int selectedIndex;
    private OnWaterSelectListener listener;

    public WaterMarkRecyclerAdapter(Context context, boolean small) {
        this.context = context;
        this.small = small;
        this.ids = watermarkIds(context);
        String id = PrefCache.getString(context, "cmr_watermark");
        selectedIndex = id == null || id.isEmpty() ? 0 : getWaterMarkPosition(context, Integer.parseInt(id));
    }

    /** Ids of the watermarks: 0 (none) then every n with a drawable ic_watermark_big_n. */
    static List<Integer> watermarkIds(Context context) {
        List<Integer> ids = new ArrayList<>();
        ids.add(0);
        for (int n = 1; resId(context, n) != 0; n++) ids.add(n);
        return ids;
    }

    static int resId(Context context, int id) {
        return context.getResources().getIdentifier("ic_watermark_big_" + id, "drawable", context.getPackageName());
    }

    /** List position of a watermark id; 0 when the id is unknown. */
    public static int getWaterMarkPosition(Context context, int id) {
        return Math.max(0, watermarkIds(context).indexOf(id));
    }

    public void setWaterSelectListener(OnWaterSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = (int) (context.getResources().getDisplayMetrics().density * (small ? 56 : 72));
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        int id = ids.get(position);
        if (id == 0) view.setImageResource(R.drawable.ic_watermark_none);
        else view.setImageResource(resId(context, id));
        view.setBackgroundColor(position == selectedIndex ? Color.parseColor("#FF4D6A") : Color.parseColor("#33FFFFFF"));
        view.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos < 0) return;
            PrefCache.putString(context, "cmr_watermark", String.valueOf(ids.get(pos)));
            PrefCache.save(context);
            setSelectedIndex(pos);
            if (listener != null) listener.onWaterSelected(pos);
        });
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }
}
