/*
 * Composes and publishes a new trend made of text, an optional photo and inline emoji. onCreate
 * wires the buttons and text input to listener objects and registers the activity with
 * ActivityTracker, which onDestroy undoes. onActivityResult turns a picked image into a file path
 * kept in photoPath. publishTrend checks that there is text and a network, then calls the image or
 * plain endpoint depending on whether photoPath names an existing file. showExpressionWindow sizes
 * an emoji grid to the screen, builds one grid page per slice of the 109 emoji plus one indicator
 * dot per page, and shows the panel.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvora.xy.adapter.ImageGridAdapter;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.ExpressionUtil;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.UserApi;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class UserTrendEditActivity extends Activity {
	View expressionPanel;
	private ViewPager expressionPager;
	private ImageButton expressionSrcButton;
	RelativeLayout pageIndicatorLayout;
	/**
	 * Emoji drawable ids, indexed by the grid adapters and item listeners through page index and
	 * page size.
	 */
	int[] expressionResIds = ExpressionUtil.getExpressionResIds();

	private Button cancelButton;
	private Button publishButton;
	private Button photoButton;
	private TextView photoHintView;
	TextView contentInput;

	TextView countView;

	// 全局用户偏好设置
	AppPreferences userSession;

	UserTrendEditActivity self;
	/**
	 * Set from the media store for request code 0; other request codes leave whatever value it
	 * already holds.
	 */
	String photoPath;

	// 发布想法，有图片时带图片上传
	void publishTrend() {
		// Starts true and is cleared only when there is no existing file to attach.
		boolean hasFile = true;
		String content = contentInput.getText().toString();
		// Empty text is rejected before the network check, so nothing is sent and no dialog opens.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(self, "说点什么吧~~~", Toast.LENGTH_SHORT).show();
		} else if (!userSession.isNetworkAvailable()) {
			Toast.makeText(self, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		} else {
			ProgressDialog dialog = ProgressDialog.show(self, "",
					"正在发布，请稍后...", true, true);
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("content", content);
			params.put("userid", userSession.getUserId());
			File file = null;
			Logger.logDebug("UserTrendEditActivity", "mPhotopath=" + photoPath);
			if (!TextUtils.isEmpty(photoPath)) {
				file = new File(photoPath);
			}
			// A path to a file that no longer exists falls back to a text-only post instead of
			// failing.
			if (file != null && file.exists()) {
				try {
					params.put("file", file);
				} catch (FileNotFoundException e) {
					Toast.makeText(self, "发布失败~~~", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					dialog.dismiss();
					return;
				}
			} else {
				hasFile = false;
			}
			TrendPublishHandler handler = new TrendPublishHandler(this, dialog);
			Logger.logDebug("UserTrendEditActivity", "hasfile=" + hasFile);
			if (hasFile) {
				UserApi.addTrendWithImage(params, handler);
			} else {
				UserApi.addTrend(params, handler);
			}
		}
	}

	public void hideSoftinput(View view) {
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the content input's window token whichever view is passed in.
		im.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.logDebug("UserTrendEditActivity", "resultCode = " + resultCode);

		// A cancelled or failed pick leaves photoPath as it was and never reads data, which may
		// then be null.
		if (resultCode != RESULT_OK) {
			Logger.logDebug("UserTrendEditActivity",
					"mPhotopath=" + photoPath);
			return;

		}

		// Request code 0 is handled as a gallery pick: its content URI is queried for the DATA
		// column to get a file path.
		if (requestCode == 0) {
			Uri uri = data.getData();
			Cursor cursor = getContentResolver().query(uri, null, null, null,
					null);
			if (cursor != null) {
				int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				// If the cursor is empty or has no DATA column, photoPath becomes null; a null
				// cursor leaves it unchanged.
				photoPath = cursor.moveToFirst() && column != -1 ? cursor.getString(column) : null;
				cursor.close();
			}
		}

		// Runs for every successful result code, so it also shows a path set earlier by other
		// means.
		if (!TextUtils.isEmpty(photoPath)) {
			photoHintView.setText("已添加图片：" + photoPath);
		}

		Logger.logDebug("UserTrendEditActivity", "mPhotopath=" + photoPath);
	}

	/**
	 * An open emoji panel takes the first back press; only a second press leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (expressionPanel.getVisibility() == View.VISIBLE) {
			expressionPanel.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
			self.finish();
			self.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		self = this;

		userSession = AppPreferences.getInstance(this);

		setContentView(R.layout.activity_trend_edit);

		ActivityTracker.addActivity(this);

		cancelButton = (Button) findViewById(R.id.left_adjust_nav_btn);
		publishButton = (Button) findViewById(R.id.right_adjust_nav_btn);

		contentInput = (TextView) findViewById(R.id.trend_item_content);
		countView = (TextView) findViewById(R.id.trend_edit_text_counter);

		photoHintView = (TextView) findViewById(R.id.trend_edit_invite_for_photo);
		photoButton = (Button) findViewById(R.id.trend_edit_content_photo);

		contentInput.addTextChangedListener(new TextCounterWatcher(self));
		contentInput.setOnFocusChangeListener(new FocusHideListener(self));

		cancelButton.setOnClickListener(new TrendEditBackListener(self));
		publishButton.setOnClickListener(new TrendEditActionListener(self));
		photoButton.setOnClickListener(new ImageSourceClickListener(self));

		// Initial counter for an empty input, against a limit of 500 characters.
		countView.setText("0/500");

		expressionPager = (ViewPager) findViewById(R.id.common_expression_pager);
		expressionSrcButton = (ImageButton) findViewById(R.id.trend_edit_expression_input);
		expressionSrcButton
				.setOnClickListener(new ExpressionButtonListener(self));
		expressionPanel = findViewById(R.id.common_expression_panel);
		pageIndicatorLayout = (RelativeLayout) findViewById(R.id.common_page_indicator_layout);

	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);

		super.onDestroy();
	}

	public void showExpressionWindow(View view) {
		// The keyboard is hidden first so it does not cover the emoji panel.
		hideSoftinput(view);
		int screenWidth;
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The drawable is decoded only to measure its width, which sets how many emoji columns
		// fit.
		Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.emotionstar_bg_image);
		int bitmapWidth = tempBitmap.getWidth();
		tempBitmap.getHeight();
		int columnCount; // 列数

		// 按屏幕宽度计算列数，最多7列
		if (screenWidth / bitmapWidth > 7) {
			columnCount = 7;
		} else {
			columnCount = screenWidth / bitmapWidth;
		}

		// Each page has 5 rows, so 7 columns gives 35 emoji per page.
		int pageItemCount = columnCount * 5; // 每页个数
		int pageCount; // 页数

		int expressionSize = 109; // 表情总数

		// Rounds the page count up: 109 / 35 is 3 remainder 4, giving 4 pages; with 6 columns, 109
		// / 30 is 3 remainder 19, also 4 pages.
		if (expressionSize % pageItemCount == 0) {
			pageCount = expressionSize / pageItemCount;
		} else {
			pageCount = expressionSize / pageItemCount + 1;
		}

		List listForViewPager = new ArrayList();

		for (int i = 0; i < pageCount; i++) {
			LayoutInflater inflater = this.getLayoutInflater();
			View pageView = inflater.inflate(R.layout.expression_page_layout, null);
			GridView gridView = (GridView) pageView
					.findViewById(R.id.common_expression_grid);
			gridView.setNumColumns(columnCount);
			// The page index and page size let each page's adapter and click listener map a grid
			// position to the right entry in expressionResIds.
			gridView.setAdapter(new ImageGridAdapter(i, pageItemCount, expressionResIds, inflater));
			gridView.setOnItemClickListener(new ExpressionItemClickListener(self, i, pageItemCount));
			listForViewPager.add(pageView);
		}

		// Clears the dots from any earlier opening so they are not duplicated.
		pageIndicatorLayout.removeAllViews();

		for (int i = 0; i < pageCount; i++) {
			ImageView imageView = new ImageView(this);
			// Ids start at 1 because RelativeLayout treats an anchor id of 0 as no anchor; dot i
			// can then point at the previous dot by id i.
			imageView.setId(i + 1);

			// The first dot is highlighted because the pager starts on page 0.
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.screen_position_on);
			} else {
				imageView.setBackgroundResource(R.drawable.screen_position);
			}

			RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			viewParam.leftMargin = 10;
			viewParam.rightMargin = 10;
			viewParam.bottomMargin = 20;
			viewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			viewParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			if (i != 0) {
				// Each later dot sits to the right of the previous one and aligns with its top, so
				// the dots form one row.
				viewParam.addRule(RelativeLayout.ALIGN_TOP, i);
				viewParam.addRule(RelativeLayout.RIGHT_OF, i);

			}
			pageIndicatorLayout.addView(imageView, viewParam);
		}

		expressionPager.setAdapter(new ExpressionPagerAdapter(this,listForViewPager));
		expressionPager.setOnPageChangeListener(new ExpressionPageChangeListener(this));

		// The panel is shown only after its pages and dots are built.
		expressionPanel.setVisibility(View.VISIBLE);

		return;
	}
}
