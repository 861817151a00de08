/*
 * Each field is the same array as its R.styleable entry, the form obtainStyledAttributes takes
 * when a custom view reads its XML attributes.
 */
package res;

import com.elnenor.mancameramini.R;

/**
 * 自定义控件的属性数组, 下标顺序即控件读取时的编号
 */
public final class ResourceIds {
    public static final int[] biggerImageView = R.styleable.BiggerImageView;
    public static final int[] blackGradient = R.styleable.BlackGradient;
    public static final int[] circleBorder = R.styleable.CircleBorder;
    public static final int[] squareLoadingViewAttrs = R.styleable.SquareLoadingView;
    public static final int[] TextImageButtonStyleable = R.styleable.TextImageButton;
    public static final int[] LoadingView = R.styleable.LoadingView;
    public static final int[] pagerIndicator = R.styleable.PagerIndicator;
}
