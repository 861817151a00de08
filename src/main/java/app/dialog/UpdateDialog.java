/*
 * Shows a full-screen app-update prompt filled from UpdateAppInfo: a logo, a title, the version
 * between two divider lines, a scrolling list of release notes, a download button and a skip
 * button. The constructor builds every view and then applies the update type; type 2 hides skip
 * and blocks every way of cancelling. getInstance keeps one cached dialog and builds a new one
 * only when the activity or info reference changes. show() screenshots the top activity and uses a
 * frosted copy of it as the backdrop. A click on the backdrop, download or skip is routed through
 * the single onClick.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.framework.PageRouter;
import com.elnenor.home.resource.UpdateAppInfo;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.ColorResolver;
import com.elnenor.utils.ScreenAdapter;

import java.util.List;

import util2.BaseDialog;

import app.beauty3.ImageFilters;
import album2.ImageUtils2;
import app.cache2.PrefCache;

public class UpdateDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * 当前的dialog activity
	 */
	private final Activity					activity;
	/**
	 * 单例
	 */
	private static UpdateDialog instance;
	/**
	 * dialog模糊背景图
	 */
	private Bitmap blurBackground;

	/**
	 * 升级温馨提示的info
	 */
	private UpdateAppInfo updateInfo;
	/**
	 * 布局
	 */

	private RelativeLayout rootLayout;// 谈窗背景
	private LinearLayout contentLayout;// 弹窗部分
	private RelativeLayout downloadContainer;// 下载容器
	private RelativeLayout skipContainer;// 跳过容器
	private TextView skipButton;// 跳过按钮
	private TextView downloadButton;// 下载按钮

	/**
	 * 是否是强制更新,默认为false
	 */
	private boolean	       forcedUpdate	          = false;

	public UpdateDialog(Activity activity, UpdateAppInfo info) {
		super(activity, R.style.MyTheme_Dialog_Transparent_Fullscreen);
		this.activity = activity;
		updateInfo = info;
		buildViews();
	}

	/**
	 * 获取升级Dialog的实例
	 */
	public static UpdateDialog getInstance(Activity activity, UpdateAppInfo info) {
		// The dialog is rebuilt when the activity or info differs from the cached instance.
		// Otherwise that same instance is returned.
		if (null == instance || instance.activity != activity || instance.updateInfo != info) {
			instance = new UpdateDialog(activity, info);
		}
		return instance;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	protected void buildViews() {
		// 父容器
		 rootLayout = new RelativeLayout(getContext());
		// The backdrop is made clickable so that a tap outside the card reaches onClick, which
		// closes the dialog unless the update is forced.
		rootLayout.setClickable(true);
		rootLayout.setOnClickListener(this);
		rootLayout.setBackgroundColor(ColorResolver.getColor(activity, R.color.black_70));
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		super.setRootView(rootLayout, flp);

		// 升级对话框
		 contentLayout = new LinearLayout(activity);
		// The card gets an id so the logo can be placed ABOVE it further down.
		contentLayout.setId(R.id.rl_update_dialog_group);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);
		// The card has its own listener, so taps on it are consumed and do not fall through to the
		// backdrop; onClick matches no branch for it and does nothing.
		contentLayout.setOnClickListener(this);
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(ScreenAdapter.scaleH1080(930), ViewGroup.LayoutParams.WRAP_CONTENT);
		tlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(contentLayout, tlp);

		// logo背景 newDialog
		ImageView logo = new ImageView(activity);
		logo.setBackgroundColor(Color.parseColor("#00000000"));
		logo.setImageResource(R.drawable.update_logo);
		tlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tlp.addRule(RelativeLayout.ABOVE, R.id.rl_update_dialog_group);
		tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The negative bottom margin pulls the logo down so it overlaps the top edge of the card.
		tlp.setMargins(0, 0, 0, ScreenAdapter.scaleH1920(-114));
		rootLayout.addView(logo, tlp);

		// 标题栏newDialog
		TextView title = new TextView(activity);
		// The title text is set only when the value is non-null; otherwise the TextView stays
		// empty.
		if (updateInfo.getData().getRet_data().getTitle().getVal() != null) {
			title.setText(updateInfo.getData().getRet_data().getTitle().getVal());
		}
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		title.setTextColor(Color.parseColor("#333333"));
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llp.setMargins(ScreenAdapter.scaleH1080(66), ScreenAdapter.scaleH1920(174), ScreenAdapter.scaleH1080(66), 0);
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		contentLayout.addView(title, llp);

		// 第二个布局
		LinearLayout flpGroup = new LinearLayout(activity);
		flpGroup.setOrientation(LinearLayout.HORIZONTAL);
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llp.setMargins(ScreenAdapter.scaleH1080(66), ScreenAdapter.scaleH1920(26), ScreenAdapter.scaleH1080(66), 0);
		contentLayout.addView(flpGroup, llp);

		// 第一条线newDialog
		RelativeLayout line = new RelativeLayout(activity);
		line.setBackgroundColor(Color.parseColor("#E5E5E5"));
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenAdapter.scaleH1920(2));
		// Both divider lines have weight 1, so they split the leftover width equally on either
		// side of the version text.
		llp.weight = 1;
		llp.setMargins(0, 0, ScreenAdapter.scaleH1080(28), 0);
		llp.gravity = Gravity.CENTER_VERTICAL;
		flpGroup.addView(line, llp);

		// 版本号newDialog
		TextView version11 = new TextView(activity);
		if (updateInfo.getData().getRet_data().getVersion().getVal() != null) {
			// The version gets a "V" prefix; for example "2.1.0" is shown as "V2.1.0".
			version11.setText("V" + updateInfo.getData().getRet_data().getVersion().getVal());
		}
		version11.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		version11.setTextColor(Color.parseColor("#000000"));
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER;
		flpGroup.addView(version11, llp);

		// 第二条线newDialog
		line = new RelativeLayout(activity);
		line.setBackgroundColor(Color.parseColor("#E5E5E5"));
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenAdapter.scaleH1920(2));
		llp.weight = 1;
		llp.setMargins(ScreenAdapter.scaleH1080(28), 0, 0, 0);
		llp.gravity = Gravity.CENTER_VERTICAL;
		flpGroup.addView(line, llp);

		// 版本内容newDialog
		ListView updateContent = new ListView(activity);
		updateContent.setDivider(null);//设置分隔线为空
		// The adapter is attached only when the details list is non-null; otherwise the list stays
		// empty at its fixed height.
		if (updateInfo.getData().getRet_data().getDetails().getVal() != null) {
			ReleaseNotesAdapter releaseNotesAdapter = new ReleaseNotesAdapter(updateInfo.getData().getRet_data().getDetails().getVal(), activity);
			updateContent.setAdapter(releaseNotesAdapter);
		}
		// The notes list has a fixed height, so longer release notes scroll inside it.
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.scaleH1920(410));
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		llp.setMargins(ScreenAdapter.scaleH1080(66), ScreenAdapter.scaleH1920(42), ScreenAdapter.scaleH1080(66), 0);
		contentLayout.addView(updateContent, llp);

		// 底部按钮过渡容器
		downloadContainer = new RelativeLayout(activity);
		llp = new LinearLayout.LayoutParams(ScreenAdapter.scaleH1080(798), ScreenAdapter.scaleH1920(123));
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		llp.setMargins(0, ScreenAdapter.scaleH1920(68), 0, 0);
		contentLayout.addView(downloadContainer, llp);

		// 立即下载按钮newDialog
		downloadButton = new TextView(activity);
		downloadButton.setGravity(Gravity.CENTER);
		downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		downloadButton.setTextColor(Color.parseColor("#FFFFFF"));
		downloadButton.setBackgroundColor(Color.parseColor("#1f2db6"));
		downloadButton.setOnClickListener(this);
		if (updateInfo.getData().getRet_data().getDownload_url_btn().getName() != null) {
			downloadButton.setText(updateInfo.getData().getRet_data().getDownload_url_btn().getName());
		}
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		downloadContainer.addView(downloadButton, rlp);

		// 暂时跳过按钮newDialog
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.scaleH1920(150));
		skipContainer = new RelativeLayout(activity);
		contentLayout.addView(skipContainer, llp);
		skipButton = new TextView(activity);
		skipButton.setGravity(Gravity.CENTER);
		skipButton.setText(R.string.skip);
		skipButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		skipButton.setTextColor(Color.parseColor("#808080"));
		skipButton.setOnClickListener(this);
		rlp = new RelativeLayout.LayoutParams(ScreenAdapter.scaleH1080(378), ViewGroup.LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		skipContainer.addView(skipButton, rlp);

		// This must run last, because it changes skipContainer and downloadContainer, which must
		// already exist.
		applyUpdateType(updateInfo.getData().getRet_data().getUpdate_type());
	}


	@Override
	public void onClick(View v) {
		// A backdrop tap is ignored when the update is forced. Otherwise dismiss() and cancel()
		// both run, so any cancel listener fires as well.
		if (v == rootLayout) {
			if (!forcedUpdate) {
				dismiss();
				cancel();
			}
		}

		// With a null URL the click does nothing and the dialog stays open. The dialog is not
		// dismissed after a download either.
		if (v == downloadButton) {
			if (updateInfo.getData().getRet_data().getDownload_url_btn().getVal() == null) {
				return;
			}
			try {
				//前往应用安装
				Intent destApp = new Intent();
				destApp.setAction(Intent.ACTION_VIEW);
				destApp.setData(Uri.parse(updateInfo.getData().getRet_data().getDownload_url_btn().getVal()));
				activity.startActivity(destApp);
			} catch (Throwable e) {
				// Any failure to start the view intent, such as no app being able to handle the
				// URL, is reported to the user with a long toast.
				Toast.makeText(activity, R.string.installplayStoreTips, Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}

		if (v == skipButton) {
			// The version is stored under "new_app_version" only when the whole chain down to the
			// version is non-null. The dialog closes whether or not anything was stored.
			if (updateInfo != null && updateInfo.getData() != null && updateInfo.getData().getRet_data() != null
					&& updateInfo.getData().getRet_data().getVersion() != null) {
				String version = updateInfo.getData().getRet_data().getVersion().getVal();
				PrefCache.putString(getContext(), "new_app_version", version);
				PrefCache.save(getContext());
			}
			dismiss();
			cancel();
		}
	}

	/**
	 * 重写show方法 在页面上提升弹窗的时候 添加毛玻璃效果
	 */
	@Override
	public void show() {
		// The screenshot is taken from the top activity so the backdrop matches what is on screen.
		// If the capture returns null, the semi-transparent colour set in buildViews stays as the
		// backdrop.
		Activity mActivity = PageRouter.getTopActivity(activity);
		Bitmap bitmap = ImageUtils2.captureView(mActivity.getWindow().getDecorView());
		if (bitmap != null) {
			// Each show() builds a new frosted bitmap and replaces the earlier one.
			blurBackground = ImageFilters.applyFakeGlass(bitmap, ColorResolver.getColor(activity,R.color.black_10));
			BitmapDrawable bd = new BitmapDrawable(blurBackground);
			rootLayout.setBackground(bd);
		}
		super.show();
	}


	/**
	 * 根据升级方式控制UI显示
	 *
	 * @param updateType 升级类型，2为强制更新
	 */
	private void applyUpdateType(int updateType) {
		// Only the value 2 forces the update. Any other value keeps skip visible and leaves the
		// dialog cancelable.
		if (updateType == 2) {   //强制更新
			forcedUpdate = true;
			skipContainer.setVisibility(View.GONE);
			// With skip hidden, a bottom margin is added under the download button so the card
			// still has space below it.
			LinearLayout.LayoutParams paramsProgressContainer = (LinearLayout.LayoutParams) downloadContainer.getLayoutParams();
			paramsProgressContainer.setMargins(0, ScreenAdapter.scaleH1920(68), 0, ScreenAdapter.scaleH1920(80));
			downloadContainer.invalidate();
		}

		// forcedUpdate is only ever set to true, so when this runs both calls receive false.
		// Non-forced dialogs keep their default cancel behaviour.
		if (forcedUpdate) {
			setCancelable(!forcedUpdate);
			setCanceledOnTouchOutside(!forcedUpdate);
		}
	}


	/**
	 * Shows one release-note string per row as a dot followed by wrapping text, and reuses row
	 * views through a ViewHolder stored in the view's tag.
	 */
	static class ReleaseNotesAdapter extends BaseAdapter {
		private final List<String> items;
		private final Context                 context;

		public ReleaseNotesAdapter(List<String> items, Context context) {
			this.items = items;
			this.context = context;
		}

		/**
		 * 设置item数
		 */
		@Override
		public int getCount() {
			// items is never null here, because an adapter is only created for a non-null details
			// list.
			return items.size();
		}

		/**
		 * 获取item对象
		 */
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		/**
		 * 获取item的id
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 设置item视图
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is built only when ListView has no recycled view; a recycled row gets its
			// TextView back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.HORIZONTAL);

				View dot = new View(context);
				dot.setBackgroundResource(R.drawable.dot_shape_15);
				LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(ScreenAdapter.scaleH1080(15), ScreenAdapter.scaleH1920(15));
				slp.setMargins(0, ScreenAdapter.scaleH1920(20), 0, 0);
				ll.addView(dot, slp);

				TextView textView = new TextView(context);
				textView.setLineSpacing(ScreenAdapter.scaleH1920(21), 0.7f);
				textView.setGravity(Gravity.LEFT);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				textView.setTextColor(Color.parseColor("#4c4c4c"));
				slp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				slp.setMargins(ScreenAdapter.scaleH1080(15), 0, 0, ScreenAdapter.scaleH1920(17));
				slp.weight = 1;
				ll.addView(textView, slp);

				//为单元格view设置ViewHolder
				viewHolder.textView = textView;
				convertView = ll;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String text = items.get(position);
			// Only non-empty strings are written into the row's text.
			if (!TextUtils.isEmpty(text)) {
				viewHolder.textView.setText(text);
			}
			return convertView;
		}

		static class ViewHolder {
			private TextView textView;
		}
	}

}
