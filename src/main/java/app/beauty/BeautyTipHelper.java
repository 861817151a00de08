/*
 * Reports a statistics event for a face-adjustment index by passing a string resource id to
 * StatInitializer.onEventRes. showTip chooses one of two switch tables by AppUserMode, and each
 * table maps an int index to its own resource id, so the same index names different resources in
 * the male and female tables. Indices with no case in a table, and modes other than male and
 * female, fall through without any call.
 */
package app.beauty;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.mancameramini.R;
import com.elnenor.setting.AppUserMode;

/**
 * Holds no state; every entry point is static and works only through its arguments.
 */
public class BeautyTipHelper {

    /**
     * The mode is compared by identity with the two enum constants; a null or any other mode
     * matches neither branch and nothing is recorded. dataIndex is passed on unchanged, so callers
     * must use the numbering of the table for that mode.
     */
    public static void showTip(@NonNull Context context, @NonNull AppUserMode mode, int dataIndex) {
        if(mode == AppUserMode.male) {
            showTipForMan(context, dataIndex);
        } else if(mode == AppUserMode.female) {
            showTipForWoman(context, dataIndex);
        }
    }

    /**
     * Covers the contiguous range 0 to 21, one event per index; anything below 0 or above 21
     * records nothing.
     */
    private static void showTipForMan(@NonNull Context context, int dataIndex) {
        // Each case breaks after its single call, so exactly one event is sent per matching index;
        // for example dataIndex 11 sends only the resource in case 11.
        switch (dataIndex) {
            case 0:
                // Every case passes an R.string id, an int, rather than resolved text, together
                // with the caller's context.
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_面部清洁);
                break;
            case 1:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_健康肤色);
                break;
            case 2:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_锐化);
                break;
            case 3:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_瘦脸);
                break;
            case 4:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_小脸);
                break;
            case 5:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_窄脸);
                break;
            case 6:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_眉毛);
                break;
            case 7:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_立体);
                break;
            case 8:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_前额);
                break;
            case 9:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_颚骨);
                break;
            case 10:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_下巴);
                break;
            case 11:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_大眼);
                break;
            case 12:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_亮眼);
                break;
            case 13:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_眼袋);
                break;
            case 14:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_眼距);
                break;
            case 15:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_眼角);
                break;
            case 16:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_鼻翼);
                break;
            case 17:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_宽窄);
                break;
            case 18:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_长短);
                break;
            case 19:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_大小);
                break;
            case 20:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_位置);
                break;
            case 21:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人脸定制_美牙);
                break;
        }
    }


    /**
     * Unlike the male table, this one has gaps and a separate block: it handles 0 to 2, 4, 5, 8 to
     * 28, 30 to 35 and 100 to 103.
     */
    private static void showTipForWoman(@NonNull Context context, int dataIndex) {
        // An index of 3, 6, 7, 29, 36 to 99, or anything above 103 matches no case and is dropped
        // without a call.
        switch (dataIndex) {
            case 0:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_美肤);
                break;
            case 1:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_肤色);
                break;
            case 2:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_清晰);
                break;
            // Index 3 has no case here, so 4 is the next handled value after 2.
            case 4:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_小脸);
                break;
            case 5:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_削脸);
                break;
            // Indices 6 and 7 have cases only in the male table.
            case 8:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_额头);
                break;
            case 9:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_颧骨);
                break;
            case 10:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_下巴);
                break;
            case 11:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_大眼);
                break;
            case 12:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_亮眼);
                break;
            case 13:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_祛眼袋);
                break;
            case 14:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_眼距);
                break;
            case 15:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_眼角);
                break;
            case 16:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_鼻翼);
                break;
            case 17:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_瘦鼻);
                break;
            case 18:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_鼻高度);
                break;
            case 19:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_嘴型);
                break;
            case 20:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_嘴高度);
                break;
            // Index 21 is the last value present in both tables, each with its own resource id.
            case 21:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_美牙);
                break;
            // Cases 22 to 28 exist only in this table; the male table ends at 21, so a male call
            // with these indices records nothing.
            case 22:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_下颌角);
                break;
            case 23:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_鼻梁);
                break;
            case 24:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_鼻立体);
                break;
            case 25:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_鼻尖);
                break;
            case 26:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_丰唇);
                break;
            case 27:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_嘴宽);
                break;
            case 28:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_微笑);
                break;

            // Index 29 has no case, so the run resumes at 30 and continues to 35.
            case 30:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_自然脸);
                break;
            case 31:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_圆脸专属);
                break;
            case 32:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_长脸专属);
                break;
            case 33:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_心形脸专属);
                break;
            case 34:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_菱形脸专属);
                break;
            case 35:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_方脸专属);
                break;



            // Indices 100 to 103 form a separate block after a gap, so a caller must pass these
            // exact values; 99 or 104 records nothing.
            case 100:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_瘦脸);
                break;
            case 101:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_眼睛);
                break;
            case 102:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_鼻子);
                break;
            case 103:
                StatInitializer.onEventRes(context, R.string.镜头拍摄_拍照页_人像美颜_女_嘴巴);
                break;
        }
    }


}
