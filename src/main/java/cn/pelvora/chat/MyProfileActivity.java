/*
 * Shows and edits the signed-in user's profile. Values come from AppPreferences and are redrawn in
 * onResume, so changes made in the edit and region screens show up on return. Gender and marriage
 * are sent straight to UserApi through updateField. Nickname, age and signature open
 * MyProfileEditActivity, and home and address open RegionSelectActivity. The avatar flow goes from
 * picking an image (request 1 for the gallery, 2 for the camera) to a square crop (request 3),
 * then saves a JPEG and uploads it.
 */
package cn.pelvora.chat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.UserApi;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 个人资料界面
 */
public class MyProfileActivity extends BaseActivity implements View.OnClickListener {
	MyProfileActivity context;
	AppPreferences profile;

	private Button backButton;
	ImageView avatarView;
	private TextView nicknameView;
	TextView genderView;
	private TextView ageView;
	TextView marriageView;
	private TextView homeView;
	private TextView addrView;
	private TextView signView;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	/**
	 * For request 2 this must already hold the camera file path. onSaveInstanceState keeps it,
	 * because the screen can be rebuilt while the camera is open.
	 */
	String photoPath;
	/**
	 * Fixed file in the image directory; each new crop overwrites it before upload.
	 */
	private final String avatarFilePath = MainApplication.getInstance().storageDirs.getImagePath() + "avatar.jpg";

	/**
	 * 修改性别、婚否
	 */
	static void updateField(MyProfileActivity activity, int fieldId, String value) {
		if (!activity.profile.isNetworkAvailable()) {
			Toast.makeText(activity.context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
			return;
		}
		ProgressDialog loadingDialog = ProgressDialog.show(activity.context, "", "正在修改，请稍后...", true, true);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("userid", activity.profile.getUserId());
		// The field name comes from the clicked row's view id. Any other id sends no field
		// parameter.
		if (R.id.my_profile_gender == fieldId) {
			params.put("field", "gender");
		} else if (R.id.my_profile_marriage == fieldId) {
			params.put("field", "marriage");
		}
		params.put("value", value);
		// The handler gets the dialog, the field id and the value.
		UserApi.modifyProfile(params, new MyProfileFieldUpdateHandler(activity, loadingDialog, fieldId, value));
	}

	/**
	 * 裁剪图片
	 */
	private void startCrop(Uri uri) {
		// Asks for a 1:1 crop scaled to 150×150 and returned as a bitmap in the "data" extra. The
		// result comes back as request 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 打开编辑界面(昵称、年龄、签名)
	 */
	private void startEdit(String type, String content) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context, MyProfileEditActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("content", content);
		startActivity(intent);
		overridePendingTransition(R.anim.page_in, R.anim.page_back_out);
	}

	/**
	 * 打开地区选择界面
	 */
	private void startRegionSelect(String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context, RegionSelectActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("grade", 1);
		intent.putExtra("pid", 0);
		startActivity(intent);
		overridePendingTransition(R.anim.right_out, R.anim.left_in);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		Logger.logDebug("MyProfileActivity", "resultCode = " + resultCode);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The gallery path is only stored and logged; the crop itself uses the content
				// URI.
				Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
				if (cursor != null) {
					int column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					photoPath = cursor.moveToFirst() && column != -1 ? cursor.getString(column) : null;
					cursor.close();
				}
				startCrop(data.getData());
				break;
			case 2:
				startCrop(Uri.fromFile(new File(photoPath)));
				break;
			case 3:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null && extras.getParcelable("data") != null) {
						Bitmap photo = extras.getParcelable("data");
						try {
							// The cropped bitmap is written at JPEG quality 80. Write errors are
							// only printed, and the upload step below then checks whether the file
							// exists.
							FileOutputStream out = new FileOutputStream(new File(avatarFilePath));
							photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
							out.flush();
							out.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// 提交到服务器
						if (!profile.isNetworkAvailable()) {
							Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
						} else {
							final ProgressDialog loadingDialog = ProgressDialog.show(context, "", "正在保存头像...", true, true);
							loadingDialog.show();
							RequestParams params = new RequestParams();
							params.put("userid", profile.getUserId());
							File file = new File(avatarFilePath);
							if (file.exists()) {
								try {
									params.put("file", file);
								} catch (FileNotFoundException e) {
									Toast.makeText(context, "保存失败~~~", Toast.LENGTH_SHORT).show();
									e.printStackTrace();
									loadingDialog.dismiss();
									// break inside the switch ends this case, so no upload starts
									// once the dialog is dismissed.
									break;
								}
							} else {
								Toast.makeText(context, "保存失败~~~", Toast.LENGTH_SHORT).show();
								loadingDialog.dismiss();
								break;
							}
							UserApi.updateAvatar(params, new MyProfileAvatarHandler(context, loadingDialog));
						}
					}
				}
				break;
			}
			Logger.logDebug("MyProfileActivity", "mPhotopath=" + photoPath);
		}
		// The superclass runs after handling, whatever the result code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		context.finish();
		context.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.my_profile_head:
			new AlertDialog.Builder(context).setTitle("选择图片来源")
					.setItems(new String[] { "图库选择", "相机拍摄" },
							new MyProfileAvatarPickListener(context)).create().show();
			break;
		case R.id.my_profile_nickname:
			startEdit("nickname", profile.getNickname());
			break;
		case R.id.my_profile_gender:
			new AlertDialog.Builder(context).setTitle("性别")
					.setItems(new String[] { "男", "女" },
							new MyProfileGenderListener(context)).create().show();
			break;
		case R.id.my_profile_age:
			// An age of 0 or less opens the editor empty.
			startEdit("age", profile.getAge() > 0 ? String.valueOf(profile.getAge()) : "");
			break;
		case R.id.my_profile_marriage:
			new AlertDialog.Builder(context).setTitle("婚否")
					.setItems(new String[] { "是", "否" },
							new MyProfileMarriageListener(context)).create().show();
			break;
		case R.id.my_profile_home:
			startRegionSelect("home");
			break;
		case R.id.my_addr_layout:
			startRegionSelect("addr");
			break;
		case R.id.my_sign_layout:
			startEdit("sign", profile.getSignature());
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before anything else, so a camera result that arrives after the screen is
		// rebuilt still has its path.
		if (savedInstanceState != null)
			photoPath = savedInstanceState.getString("photoPath");
		setContentView(R.layout.my_profile_layout);
		context = this;
		profile = AppPreferences.getInstance(this);
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		backButton = (Button) findViewById(R.id.backmain_btn);
		backButton.setOnClickListener(new MyProfileBackListener(context));
		avatarView = (ImageView) findViewById(R.id.avatar_iv);
		nicknameView = (TextView) findViewById(R.id.text_nickname);
		genderView = (TextView) findViewById(R.id.text_gender);
		ageView = (TextView) findViewById(R.id.text_age);
		marriageView = (TextView) findViewById(R.id.text_marriage);
		homeView = (TextView) findViewById(R.id.text_home);
		addrView = (TextView) findViewById(R.id.text_addr);
		signView = (TextView) findViewById(R.id.text_sign);

		findViewById(R.id.my_profile_head).setOnClickListener(this);
		findViewById(R.id.my_profile_nickname).setOnClickListener(this);
		findViewById(R.id.my_profile_gender).setOnClickListener(this);
		findViewById(R.id.my_profile_age).setOnClickListener(this);
		findViewById(R.id.my_profile_marriage).setOnClickListener(this);
		findViewById(R.id.my_profile_home).setOnClickListener(this);
		findViewById(R.id.my_addr_layout).setOnClickListener(this);
		findViewById(R.id.my_sign_layout).setOnClickListener(this);

		ActivityTracker.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		nicknameView.setText(profile.getNickname());
		// 1 and 2 map to the two labels; any other value shows as not set. Marriage below uses the
		// same codes.
		if (profile.getGender() == 1) {
			genderView.setText("男");
		} else if (profile.getGender() == 2) {
			genderView.setText("女");
		} else {
			genderView.setText("未设置");
		}
		ageView.setText(profile.getAge() > 0 ? String.valueOf(profile.getAge()) : "未设置");
		if (profile.getMarriage() == 1) {
			marriageView.setText("是");
		} else if (profile.getMarriage() == 2) {
			marriageView.setText("否");
		} else {
			marriageView.setText("未设置");
		}
		homeView.setText(TextUtils.isEmpty(profile.getHome()) ? "未设置" : profile.getHome());
		addrView.setText(TextUtils.isEmpty(profile.getAddr()) ? "未设置" : profile.getAddr());
		signView.setText(TextUtils.isEmpty(profile.getSignature()) ? "未设置" : profile.getSignature());

		String avatar = profile.getAvatar();
		if (TextUtils.isEmpty(avatar)) {
			avatarView.setImageResource(R.drawable.default_avatar);
			// With no avatar, the click-to-view listener is removed.
			avatarView.setOnClickListener(null);
		} else {
			if (avatar.contains(".")) {
				// The thumbnail URL adds "_s" plus the lowercased extension: "img/abc.PNG" becomes
				// "img/abc.PNG_s.png".
				String ext = avatar.substring(avatar.lastIndexOf(".")).toLowerCase(AppConfig.locale);
				imageLoader.displayImage(avatar + "_s" + ext, avatarView, displayOptions);
			} else {
				imageLoader.displayImage(avatar, avatarView, displayOptions);
			}
			avatarView.setOnClickListener(new MyProfileImageClickListener(context, avatar));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 相机拍摄期间界面可能被重建
		outState.putString("photoPath", photoPath);
	}
}
