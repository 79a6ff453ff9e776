/*
 * Screen for adding a dish: the user types name, price, unit and intro, picks a category, and must
 * upload a picture before saving. The picture is taken or picked from the bottom popup, which
 * first fixes a target file in pic_path, and onActivityResult then either crops (custom
 * CropImageUI via consumer, or the system crop returning code 200) and uploads the file through
 * processPickedImage, or uploads a rotated bitmap directly. Upload results arrive in
 * onResultListener, which stores smallPic/bigPic and posts to mHandler for the UI update. Save and
 * picture-delete go through PoCRequestManager, and onRequestFinished routes their results by the
 * remembered request ids.
 */
package com.obbero.fastorder.foodmanagement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.config.Constant;
import com.obbero.config.Global;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.cropview.CropImageUI;
import com.obbero.fastorder.cropview.ImageConsumer;
import com.obbero.fastorder.myview.MyDialog;
import com.obbero.fastorder.util.ImageDispose;
import com.obbero.fastorder.util.ImageTools;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.StringUtil;
import com.obbero.fastorder.util.Tools;
import com.obbero.fastorder.util.UploadFileProductPic;
import com.obbero.fastorder.util.UploadFileProductPic.OnUploadFileForResultListener;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

/**
 * 菜品管理
 *
 */
public class FoodAddActivity extends BaseActivity implements OnClickListener,OnUploadFileForResultListener,OnRequestFinishedListener{

	private TextView tv_ok,tv_class;
	private EditText et_food_name, et_food_intro, et_food_price,et_food_department;
	private Button back_btn, take_photo, from_album, cancel;
	private ImageView iv_pic,iv_delete;
	private RelativeLayout rl_two;
	/**
	 * Content of the picture-source popup (take photo, album, cancel), inflated once in initView
	 * and reused by pw on every show.
	 */
	private View view;
	private PopupWindow pw;
	private ProgressDialog dialog;
	private MyDialog confirmSaveDlg;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult tells results apart by these plus
	 * 3 (category) and 200 (system crop).
	 */
	private final int PICK_IMAGE = 1;
	private final int CAPTURE_IMAGE = 1879;
	
	private String selectedImagePath = "";
	private String token;
	private String id;
	private String categoryId;
	private String categoryName;
	private String name;
	private String intro;
	private String unit;
	private String price;
	/**
	 * Local picture file; set by setImageUri or setImageUricamer before a pick or capture,
	 * replaced by the custom crop's output, and then uploaded by processPickedImage and decoded by
	 * mHandler after success.
	 */
	private String pic_path;
	/**
	 * True while no uploaded picture exists; decides whether tapping iv_pic opens the big-picture
	 * viewer or the source popup.
	 */
	private boolean is_delete_pic = true;
	/**
	 * Server names of the uploaded picture; empty until an upload reports code 0, required
	 * non-empty before saving, and reset to empty after a successful delete.
	 */
	private String smallPic= "";
	private String bigPic= "";
	private UploadFileProductPic uploadFile;
	private PoCRequestManager mRequestManager;
	/**
	 * Ids returned by the request manager, compared in onRequestFinished to route each result;
	 * both start at 0.
	 */
	private int mDeletePicRequestId;
	private int mAddRequestId;
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.food_add);
		// initView must run first, since addLisenter and checkclass use the views it looks up.
		initView();
		addLisenter();
		checkclass();
	}
	/**
	 * Prefills the category from the launch extras; a missing key leaves categoryId or
	 * categoryName null and tv_class unchanged.
	 */
	private void checkclass() {
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	if(extras.containsKey("categoryId")){
        		categoryId = extras.getString("categoryId");
        	}
     		if(extras.containsKey("categoryName")){
     			categoryName = extras.getString("categoryName");
     			tv_class.setText(categoryName);
     		}
        }
	}
	private void initView() {
		//上传图片回调
		mHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				// arg1 carries the upload code from onResultListener; only 0 counts as success.
				if(msg.arg1 == 0){
					Toast.makeText(FoodAddActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
					iv_delete.setVisibility(View.VISIBLE);
					// From now on a tap on iv_pic opens the big picture instead of the popup.
					is_delete_pic = false;
					// pic_path is the local file that was uploaded: the cropped file, or for the
					// bitmap uploads the picked or taken picture.
					Bitmap bt = ImageTools.decodeFile(pic_path);				
					if(bt != null){
						iv_pic.setImageBitmap(bt);
				    }
				}else{
					Toast.makeText(FoodAddActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
				}
				// Closes the progress dialog opened when the upload started, whatever the outcome.
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				super.handleMessage(msg);
			};
		};
		uploadFile = new UploadFileProductPic();
		mRequestManager = PoCRequestManager.from(this);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		et_food_name = (EditText) findViewById(R.id.et_food_name);
		et_food_price = (EditText) findViewById(R.id.et_food_price);
		et_food_department = (EditText) findViewById(R.id.et_food_department);
		et_food_intro = (EditText) findViewById(R.id.et_food_intro);
		rl_two = (RelativeLayout) findViewById(R.id.rl_two);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		back_btn = (Button) findViewById(R.id.back_btn);
		
		view = LayoutInflater.from(this).inflate(R.layout.change_img, null);
		take_photo = (Button) view.findViewById(R.id.take_photo);
		from_album = (Button) view.findViewById(R.id.from_album);
		cancel = (Button) view.findViewById(R.id.cancel);
		
		tv_class = (TextView) findViewById(R.id.tv_class);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		pw = new PopupWindow(view);
		// A background drawable plus outside touchable lets a tap outside the popup dismiss it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
        pw.setAnimationStyle(R.style.PopupAnimation);
	}

	private void addLisenter() {
		iv_pic.setOnClickListener(this);
		rl_two.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		
		take_photo.setOnClickListener(this);
		from_album.setOnClickListener(this);
		cancel.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.back_btn:
			finish();
			break;
			case R.id.take_photo : //相机拍照
				Intent intentPicture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// setImageUri both returns the target file for the camera and stores its path in
				// pic_path, which getImagePath later returns.
				intentPicture.putExtra(MediaStore.EXTRA_OUTPUT,
						this.setImageUri());
				startActivityForResult(intentPicture, CAPTURE_IMAGE);
				pw.dismiss();
			break;
			
			case R.id.from_album : { //从相册选取
				// Called only for its side effect: pic_path becomes a fresh file, used as the
				// system crop's output path.
				this.setImageUri();
				Intent intent = new Intent();
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); 
				intent.setAction(Intent.ACTION_PICK); 
				startActivityForResult(intent,PICK_IMAGE);
				pw.dismiss();
			break;
			}
			
			case R.id.cancel :
				pw.dismiss();
			break;
		case R.id.tv_ok:
			//保存
			UserInfoBean.getUserInfo(this);
			token = UserInfoBean.token;
			name = et_food_name.getText().toString();
			intro = et_food_intro.getText().toString();
			unit = et_food_department.getText().toString();
			price = et_food_price.getText().toString();
			// Checks in order name, price, then picture, showing the first missing one; id stays
			// null for a new dish, so productSave creates rather than updates.
			if(!StringUtil.isEmpty(token)){
				if(StringUtil.isEmpty(name)){
					Toast.makeText(this, "请输入菜品名称!", Toast.LENGTH_SHORT).show();
				}else if(StringUtil.isEmpty(price)){
					Toast.makeText(this, "请输入菜品价格!", Toast.LENGTH_SHORT).show();
				}
				else if(StringUtil.isEmpty(smallPic)){
					Toast.makeText(this, "请上传菜品图片!", Toast.LENGTH_SHORT).show();
				}else{			
					mAddRequestId = mRequestManager.productSave(token,id,name,categoryId,categoryName,intro,unit,price,smallPic,bigPic);
				}
			}
			break;
		case R.id.iv_pic:
			//已上传图片时，点击图片查看大图
			if(!is_delete_pic){
				Intent intent = new Intent(this, LookBigImageActivity.class);
				intent.putExtra("bigPic", bigPic);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
				return;
			}
			//隐藏键盘
			((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			pw.setWidth(LayoutParams.MATCH_PARENT);
			pw.setHeight(LayoutParams.WRAP_CONTENT);
			pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_delete:
			//删除图片
			new AlertDialog.Builder(this)
					.setMessage("是否删除图片")
					.setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					})
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							UserInfoBean.getUserInfo(FoodAddActivity.this);
							token = UserInfoBean.token;
							// Deletion is only requested when both picture names are known; the
							// result resets the UI in onRequestFinished.
							if(!StringUtil.isEmpty(token) && !StringUtil.isEmpty(smallPic) && !StringUtil.isEmpty(bigPic)){
								mDeletePicRequestId = mRequestManager.productDeletePic(token,smallPic,bigPic);
							}
						}
					})
					.show();
			break;
		case R.id.rl_two:
			//选择菜品类型
			Intent intent = new Intent(this,ClassSelectActivity.class);
			// Request code 3 brings back categoryId and categoryName in onActivityResult.
			startActivityForResult(intent, 3);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Reads the form into the same fields as the save button and is true when token, name and
	 * price are all non-empty; the picture is not checked.
	 */
	private boolean filledNecessaryInfo(){
		UserInfoBean.getUserInfo(this);
		token = UserInfoBean.token;
		name = et_food_name.getText().toString();
		intro = et_food_intro.getText().toString();
		unit = et_food_department.getText().toString();
		price = et_food_price.getText().toString();
		return !StringUtil.isEmpty(token)&&!StringUtil.isEmpty(name)&&!StringUtil.isEmpty(price);
	}
	
	/**
	 * Same checks as the save button without the picture check; when they pass, a confirmation
	 * dialog either discards the form or sends productSave.
	 */
	private void showConfirmDlg(){
		UserInfoBean.getUserInfo(this);
		token = UserInfoBean.token;
		name = et_food_name.getText().toString();
		intro = et_food_intro.getText().toString();
		unit = et_food_department.getText().toString();
		price = et_food_price.getText().toString();
		if(!StringUtil.isEmpty(token)){
			if(StringUtil.isEmpty(name)){
				Toast.makeText(this, "请输入菜品名称!", Toast.LENGTH_SHORT).show();
			}else if(StringUtil.isEmpty(price)){
				Toast.makeText(this, "请输入菜品价格!", Toast.LENGTH_SHORT).show();
			}
			else{
				confirmSaveDlg = new MyDialog(this, 261, 157, R.layout.sure_delete, R.style.My_Theme_dialog);
				Button bt_cancelone = (Button) confirmSaveDlg.findViewById(R.id.bt_cancelone);
				Button bt_sureone = (Button) confirmSaveDlg.findViewById(R.id.bt_sureone);
				
				TextView tv_prompt = (TextView) confirmSaveDlg.findViewById(R.id.textView1);
				tv_prompt.setText("确认保存");

				TextView tv_save = (TextView) confirmSaveDlg.findViewById(R.id.textView1);
				tv_save.setVisibility(View.VISIBLE);
				tv_save.setText("是否保存该菜品？");
				bt_cancelone.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Cancelling also closes the screen, so unsaved input is dropped.
						confirmSaveDlg.dismiss();
						finish();
					}
				});
				bt_sureone.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						confirmSaveDlg.dismiss();
						mAddRequestId = mRequestManager.productSave(token,id,name,categoryId,categoryName,intro,unit,price,smallPic,bigPic);
					}
				});
				confirmSaveDlg.show();
			}
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, capture or crop is ignored and pic_path keeps its last value.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == PICK_IMAGE) { //相册选取
				// Converts the picked content Uri into a file path for cropping, decoding and EXIF
				// reading.
				selectedImagePath = ImageTools.getAbsolutePath(data.getData(), FoodAddActivity.this);
				// Global.isVersionOCT chooses between cropping then uploading the cropped file,
				// and uploading the whole picture as a bitmap rotated by its EXIF degree.
				if(Global.isVersionOCT){
			    	 File in = new File(selectedImagePath);
					 Uri uin = Uri.fromFile(in);
					 if(Global.useCustomCropper){
				     		// The custom crop is given the food image's size plus the EXIF rotation,
				     		// and consumer receives the cropped file path.
				     		CropImageUI.startCrop(this, selectedImagePath, Constant.FOOD_IMAGE_WIDTH, Constant.FOOD_IMAGE_HEIGHT, consumer, readPictureDegree(selectedImagePath));
				     }else{
				    	 // The system crop writes to pic_path, the fresh file set by the album
				    	 // button, and returns with code 200.
				    	 this.startPhotoZoom(uin, pic_path);
				     }
				}else{
					// pic_path points at the picked file so mHandler can show it after a
					// successful upload.
					pic_path = selectedImagePath;
					Bitmap bt = ImageTools.decodeFile(selectedImagePath);
					int degree = ImageDispose.readPictureDegree(selectedImagePath);
		        	bt = ImageDispose.rotaingImageView(degree, bt);
					// Not cancelable with Back (last argument false), but the next line lets an
					// outside tap dismiss it.
					dialog = ProgressDialog.show(FoodAddActivity.this, "", "正在上传", false, false);
					dialog.setCanceledOnTouchOutside(true);
			        uploadFile.uploadImg(this, bt);
				}
				
		    } else if (requestCode == CAPTURE_IMAGE) { //相机拍照
		    	// pic_path still holds the file handed to the camera, so this is the taken photo.
		    	selectedImagePath = this.getImagePath();
		    	System.out.println("---返回了："+pic_path+"---");
		    	if(Global.isVersionOCT){
			    	 File in = new File(selectedImagePath);
					 Uri uin = Uri.fromFile(in);
					 System.out.println("===="+in.exists());
					 if(Global.useCustomCropper){
				     		CropImageUI.startCrop(this, selectedImagePath, Constant.FOOD_IMAGE_WIDTH, Constant.FOOD_IMAGE_HEIGHT, consumer, readPictureDegree(selectedImagePath));
				     }else{
				    	 // Here the Uri and outPath come from the same path, so the system crop
				    	 // overwrites the photo file.
				    	 this.startPhotoZoom(uin, pic_path);
				     }
				     
			     }else{
			    	 // pic_path already names the photo, so mHandler displays it after upload.
			    	 Bitmap bt = ImageTools.decodeFile(selectedImagePath);
						int degree = ImageDispose.readPictureDegree(selectedImagePath);
			        	bt = ImageDispose.rotaingImageView(degree, bt);
			        	dialog = ProgressDialog.show(FoodAddActivity.this, "", "正在上传", false, false);
			    		dialog.setCanceledOnTouchOutside(true);
				        uploadFile.uploadImg(this, bt);
			    }
		    }else if(requestCode == 3){//菜品类别
		    	// The category screen may return without data; then the current category is kept.
		    	if(data!=null){
		    		if(data.hasExtra("categoryId")){
			    		categoryId=data.getStringExtra("categoryId");
			    	}
			    	if(data.hasExtra("categoryName")){
			    		categoryName=data.getStringExtra("categoryName");
			    		tv_class.setText(categoryName);
			    	}
		    	}
		    }else if(requestCode == 200){
	    		// Code 200 is the system crop started by startPhotoZoom; its output is already at
	    		// pic_path.
	    		this.processPickedImage();
	    	}
			else {
		    	// Any other request code goes to the base class.
		    	super.onActivityResult(requestCode, resultCode, data);
		    }
		}
	}

	/**
	 * Receives the custom cropper's output path, makes it the file to upload and starts the
	 * upload.
	 */
	ImageConsumer consumer = new ImageConsumer() {
		public void onOK(String path) {
		    			pic_path = path;
		    			FoodAddActivity.this.processPickedImage();
		    }
		
	};
	
	
	//上传选择的图片
		@SuppressWarnings("deprecation")
		public void processPickedImage() {
			// The result arrives in onResultListener, which closes this dialog via mHandler.
			dialog = ProgressDialog.show(FoodAddActivity.this, "", "正在上传", false, false);
			dialog.setCanceledOnTouchOutside(true);
	        uploadFile.uploadImg(this, pic_path);
		}
	    
	    /**
	     * Starts the system crop for a 1:1 area scaled to 100 by 100 pixels, saved as JPEG to
	     * outPath, with request code 200.
	     */
	    public void startPhotoZoom(Uri uri, String outPath) {
             Intent intent = new Intent("com.android.camera.action.CROP");
             intent.setDataAndType(uri, "image/*");
             // crop为true是设置在开启的Intent中设置显示的VIEW可裁剪
             intent.putExtra("crop","true");
             // aspectX , aspectY :宽高的比例
             intent.putExtra("aspectX", 1);
             intent.putExtra("aspectY", 1);
             // outputX , outputY : 裁剪图片宽高
             intent.putExtra("outputX", 100);
             intent.putExtra("outputY", 100);
             intent.putExtra("output", Uri.fromFile(new File(outPath)));
             intent.putExtra("outputFormat", "JPEG");
             intent.putExtra("return-data", true);
             startActivityForResult(intent, 200);
     }
	    //生成图片保存路径
		public Uri setImageUri() {
			File file = null;
			file = new File(Tools.genMuLu(this) + "/DCIM/");
			file = new File(file, ("image" + new Date().getTime() + ".png"));
			Uri imgUri = Uri.fromFile(file);
			pic_path = file.getAbsolutePath();
			return imgUri;
		}
		
		    @SuppressWarnings("resource")
			public int readPictureDegree(String path) {
		        int degree  = 0;
		        try {
		            ExifInterface exifInterface = new ExifInterface(path);
		            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
		            switch (orientation) {
		                case ExifInterface.ORIENTATION_ROTATE_90:
		                    degree = 90;
		                    break;
		                case ExifInterface.ORIENTATION_ROTATE_180:
		                    degree = 180;
		                    break;
		                case ExifInterface.ORIENTATION_ROTATE_270:
		                    degree = 270;
		                    break;
		            }
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		        return degree;
		    }
		    
		    //生成相机拍照的缓存文件
			public Uri setImageUricamer() {
				File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/" + "cache/");
				if (!file.exists()) {
					file.mkdirs();
				}
				File imagFile = null;
				try {
					imagFile = File.createTempFile("" + System.currentTimeMillis(), ".jpg", file);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Uri tmpuri = Uri.fromFile(imagFile);
				pic_path = imagFile.getAbsolutePath();
				return tmpuri;
			}
			
			
			
			//得到本地图片路径 
			public String getImagePath() {
				return pic_path;
			}
	
	
			
			@Override
			protected void onResume() {
				// Listeners are re-registered on every resume; the request listener is only
				// removed in onDestroy.
				mRequestManager.addOnRequestFinishedListener(this);
				uploadFile.setListener(this);
				super.onResume();
			}



			@Override
			public void onResultListener(boolean isUploadSuccess, int code, String smallPic, String message, String bigPic) {
				// Picture names are kept only on code 0, but the code is always forwarded so the
				// handler can report failure too.
				if(code == 0){
					this.smallPic = smallPic;
					this.bigPic = bigPic;
				}
				// Posting through mHandler moves the toast and view updates onto the main thread.
				Message msg = new Message();
				msg.arg1 = code;
				mHandler.sendMessage(msg);
			}



			@Override
			protected void onDestroy() {
				mRequestManager.removeOnRequestFinishedListener(this);
				super.onDestroy();
			}



			@Override
			public void onRequestFinished(int requestId, int resultCode,
					Bundle payload) {
				//请求出错
				if (resultCode == -1) {
		    		if (payload != null) {
		    			int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
		    			NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorType);
		    		} else {
		    			Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
		    		}
		    	} else {
		    		// Both ids are checked separately, so one result can only match the request it
		    		// came from.
		    		if(mDeletePicRequestId == requestId){
		    			int code = payload.getInt("code");
			    		if(code == 0){
			    			// Back to the no-picture state: tap opens the popup again and saving
			    			// needs a new upload.
			    			iv_pic.setImageResource(R.drawable.add_pic);
							iv_delete.setVisibility(View.GONE);
							is_delete_pic = true;
							smallPic = "";
							bigPic = "";
			    		}else{
			    			Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT).show();
			    		}
		    		}
		    		if(mAddRequestId == requestId){
		    			int code = payload.getInt("code");
			    		if(code == 0){
			    			// Keeps the new id, copies each field the payload has into a map and
			    			// appends it to Global.foodList, then raises
			    			// Global.isJustCreateSuccess.
			    			Global.isJustCreateSuccess = true;
			    			id = payload.getString("id");
			    			HashMap<String, String> m = new HashMap<String, String>();
		    				if(payload.containsKey("id")){
		    					m.put("id", payload.getString("id").toString());
		    				}
		    				if(payload.containsKey("categoryId")){
		    					m.put("categoryId", payload.getString("categoryId").toString());
		    				}
		    				if(payload.containsKey("orderNo")){
		    					m.put("orderNo", payload.getString("orderNo").toString());
		    				}
		    				if(payload.containsKey("name")){
		    					m.put("name", payload.getString("name").toString());
		    				}
		    				if(payload.containsKey("price")){
		    					m.put("price", payload.getString("price").toString());
		    				}
		    				if(payload.containsKey("intro")){
		    					m.put("intro", payload.getString("intro").toString());
		    				}
		    				if(payload.containsKey("bigPic")){
		    					m.put("bigPic", payload.getString("bigPic").toString());
		    				}
		    				if(payload.containsKey("unit")){
		    					m.put("unit", payload.getString("unit").toString());
		    				}
		    				if(payload.containsKey("pic")){
		    					m.put("pic", payload.getString("pic").toString());
		    				}
		    				if(payload.containsKey("categoryName")){
		    					m.put("categoryName", payload.getString("categoryName").toString());
		    				}
		    				Global.foodList.add(m);
		    				
			    			Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
			    			// The completion screen gets the new id for its preview button, and
			    			// this screen closes.
			    			Intent intent = new Intent(this, FoodAddCompleteActivity.class);
			    			intent.putExtra("id", id);
			    			startActivity(intent);
			    			FoodAddActivity.this.finish();
			    		}else{
			    			Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT).show();
			    		}
		    		}
		    	}
				
			}
	
}
