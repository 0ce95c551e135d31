/*
 * Profile editing screen that shows the signed-in user's head image, nickname, gender, birthday,
 * city and phone, and saves each edit through the presenter as soon as it is made.
 * onLoadData2Remote fetches the profile from the server, caches it in PrefUtilsData and fills the
 * views from that cache, while onResume re-reads only the phone. Gender, birthday, city and
 * nickname edits each call mPresenter.addData with only their own argument filled. A new head
 * image comes from the camera or the gallery, is compressed with Luban and passed to
 * mPresenter.addImageData. An upload result with status 1 has its url saved through addData, and
 * getDataSuc reloads the photo from the cached url.
 */
package com.belvodex.fqtsa.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.bean.ImageHeadBean;
import com.belvodex.fqtsa.bean.UserInfoBean;
import com.belvodex.fqtsa.presenter.mine.PersonalDataConstact;
import com.belvodex.fqtsa.presenter.mine.PersonalDataPresenter;
import com.belvodex.fqtsa.utils.DialogUtils;
import com.belvodex.fqtsa.utils.MediaFile;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.date.DateUtil;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.belvodex.fqtsa.view.CityPickerDialog;
import com.belvodex.fqtsa.view.timedialog.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PersonalDataActivity extends BaseActivity<PersonalDataPresenter> implements PersonalDataConstact.View, View.OnClickListener {
    private TextView tv_birth, tv_gender, tv_city, tv_phone;
    private AutoCompleteTextView tv_name;
    /**
     * Authority passed to FileProvider.getUriForFile; it has to equal the authority of a provider
     * declared in the app manifest, or getUriForFile throws IllegalArgumentException.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.belvodex.fqtsa.fileProvider";
    private ImageView user_photo;
    /**
     * bottomDialog shows the gender sheet (bottomView1) and dateDialog_img the photo-source sheet
     * (bottomView2); each is assigned by DialogUtils.showSDialog when its row is tapped.
     */
    private Dialog bottomDialog, dateDialog,dateDialog_img;
    private LinearLayout bottomView1,bottomView2;
    private String[] date1;
    /**
     * Temp file the camera writes into; it is kept from takePhoto until onActivityResult
     * compresses this same file.
     */
    private File imageFile;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_personal_data;
    }

    @Override
    protected void onInitView() {
        setDefaultTitle("");
        tv_birth = bindView(R.id.tv_birth);
        tv_gender = bindView(R.id.tv_gender);
        tv_city = bindView(R.id.tv_city);
        user_photo = bindView(R.id.image_user_head);
        tv_phone = bindView(R.id.tv_phone);
        tv_name = bindView(R.id.tv_name);
        tv_name.setOnClickListener(this);
        bindView(R.id.re_name).setOnClickListener(this);
        // Both bottom sheets are inflated once with no parent, and the same view object is passed
        // to DialogUtils each time its sheet is shown; their buttons all go to this activity's
        // onClick.
        bottomView1 = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.layout_select_gender, null);

        bottomView2 = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.layout_select_img, null);


        bindView(R.id.re_phone).setOnClickListener(this);
        bindView(R.id.re_gender).setOnClickListener(this);
        bindView(R.id.re_birth).setOnClickListener(this);
        bindView(R.id.re_city).setOnClickListener(this);
        bindView(R.id.leftmenu_MyRecord).setOnClickListener(this);

        bottomView1.findViewById(R.id.gender_na).setOnClickListener(this);
        bottomView1.findViewById(R.id.gender_nv).setOnClickListener(this);
        bottomView1.findViewById(R.id.tv_back).setOnClickListener(this);

        bottomView2.findViewById(R.id.tv_pz).setOnClickListener(this);
        bottomView2.findViewById(R.id.tv_xc).setOnClickListener(this);
        bottomView2.findViewById(R.id.tv_back2).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a mobile number saved to PrefUtilsData while
        // another screen was open is shown without a new server request.
        if (!TextUtils.isEmpty(PrefUtilsData.getMobile())) {
            tv_phone.setText(PrefUtilsData.getMobile());
        }
    }

    @Override
    protected void onLoadData2Remote() {
        // The server lookup is keyed by the cached user name and third-party id, with an empty
        // uid.
        getUserInfo(PrefUtilsData.getUser(), PrefUtilsData.getThirdId(), "");
        // Nicknames are committed from the keyboard rather than by a button: releasing Enter sends
        // the text and then hides the keyboard.
        tv_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果输入的是回车键换行指令，一共两个指令ACTION_DOWN和ACTION_UP
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!TextUtils.isEmpty(tv_name.getText().toString())) {
                        // Only the ninth argument, the nickname, is filled; across the addData
                        // calls here, slot 1 is the user, 4 the head image url, 5 the mobile, 6
                        // gender, 7 birthday, 8 city and 9 nickname, and this call alone leaves
                        // the mobile empty.
                        mPresenter.addData(PrefUtilsData.getUser(), "", "", "", "", "", "", "", tv_name.getText().toString());
                    } else {
                        ToastUtils.popUpToast("昵称为空");
                    }
                    // 隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    // Returning false in both branches leaves the key event to the view's default
                    // handling.
                    return false;
                }
                return false;
            }

        });
    }

    @Override
    protected PersonalDataPresenter onInitLogicImpl() {
        return new PersonalDataPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftmenu_MyRecord:
                dateDialog_img = DialogUtils.showSDialog(this, dateDialog_img, bottomView2);
                break;
            case R.id.tv_back:
                // tv_back exists only in the gender sheet, which is only visible through
                // bottomDialog, so the field is set by the time this runs; the same holds for
                // tv_back2 and dateDialog_img.
                bottomDialog.dismiss();
                break;
            case R.id.tv_back2:
                dateDialog_img.dismiss();
                break;
            case R.id.gender_na:
                // The label is changed before the request is sent, so it shows the new gender
                // whatever the request's outcome.
                tv_gender.setText("男");
                mPresenter.addData(PrefUtilsData.getUser(), "", "", "", PrefUtilsData.getMobile(),
                        "男", "", "", "");
                bottomDialog.dismiss();
                break;
            case R.id.gender_nv:
                tv_gender.setText("女");
                mPresenter.addData(PrefUtilsData.getUser(), "", "", "", PrefUtilsData.getMobile(),
                        "女", "", "", "");
                bottomDialog.dismiss();
                break;
            case R.id.re_birth:

                // An empty birthday starts the picker at 1990-01-01; otherwise it starts at the
                // shown date, which has to be in the year-month-day form that showDateDialog
                // writes.
                if (TextUtils.isEmpty(tv_birth.getText().toString())) {
                    showDateDialog(DateUtil.getDateForString("1990-01-01"));
                } else {
                    showDateDialog(DateUtil.getDateForString(tv_birth.getText().toString()));
                }
                break;
            case R.id.re_city:
                // As with the birthday, the picker's start comes from the row's text split on "-";
                // with no city yet, the "1990-01-01" string supplies the three parts for the
                // initial selection.
                if (TextUtils.isEmpty(tv_city.getText().toString())) {
                    showCityDialog(getDateForString("1990-01-01"));
                } else {
                    showCityDialog(getDateForString(tv_city.getText().toString()));
                }
                break;
            case R.id.re_gender:
                bottomDialog = DialogUtils.showSDialog(this, bottomDialog, bottomView1);
                break;
            case R.id.tv_name:
                // Tapping the field or its row only shows the cursor; the nickname is saved on
                // Enter by the key listener set in onLoadData2Remote.
                tv_name.setCursorVisible(true);
                break;
            case R.id.re_name:
                tv_name.setCursorVisible(true);
                break;
            case R.id.re_phone:
                // Without a phone the user is sent to bind one; otherwise the bound-phone screen
                // opens with the number as "newPhone" and "type" set to "0".
                if (TextUtils.isEmpty(tv_phone.getText().toString())) {
                    startActivity(new Intent(this, BindingMobileActivity.class));
                } else {
                    Intent intent = new Intent(this, BindingMobileSucActivity.class);
                    intent.putExtra("newPhone", tv_phone.getText().toString());
                    intent.putExtra("type", "0");
                    startActivity(intent);
                }
                break;
            case R.id.tv_xc:
                // The gallery result returns to onActivityResult under CHOOSE_PICTURE; the sheet
                // is dismissed right after the picker is launched.
                Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pickIntent, CHOOSE_PICTURE);
                dateDialog_img.dismiss();
                break;
            case R.id.tv_pz:
                // If checkReadPermission returns false, the photo is taken later from
                // onRequestPermissionsResult with the same request code REQUEST_READ.
                if (!checkReadPermission(Manifest.permission.CAMERA, REQUEST_READ))
                    return;
                takePhoto();
                dateDialog_img.dismiss();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_READ) {
            // When the first result is a grant, the capture that tv_pz deferred is started and the
            // sheet is closed.
            if (permissions.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
                dateDialog_img.dismiss();
            }
        }
    }

    /**
     * Uri given to the camera as EXTRA_OUTPUT; onActivityResult opens this uri again after a
     * capture.
     */
    private Uri mPhotoUri;

    private void takePhoto() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断是否有相机
        if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
            try {
                // The temp file goes in app-specific external Pictures storage, with a "head"
                // prefix, a generated middle and a ".jpg" suffix; if no camera app resolves,
                // nothing is created or launched.
                imageFile = File.createTempFile("head", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                if (imageFile != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mPhotoUri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, imageFile);
                    } else {
                        mPhotoUri = Uri.fromFile(imageFile);
                    }
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                    startActivityForResult(takePhotoIntent, TAKE_PICTURE);
                }
            } catch (IOException e) {
                // A failed temp-file creation is only logged, and no camera is started.
                e.printStackTrace();
            }
        }
    }

    /**
     * Request codes that onActivityResult switches on to tell a gallery pick from a camera
     * capture.
     */
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;

    private Uri chosenUri;

    /**
     * Turns a gallery content uri into a File by reading the MediaStore DATA column of the first
     * cursor row as a path, so it depends on the provider filling that column.
     */
    public File uriToFile(Uri uri) {
        String fileName = null;
        Cursor cursor = managedQuery(
                uri,
                new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        fileName = cursor.getString(columnIndex);
        return new File(fileName);
    }

    private void showDateDialog(List<Integer> listDate) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {

            @Override
            public void onDateSelected(int[] data) {
                // A month or day below 10 is zero-padded, so a selection of {2001, 3, 9} shows
                // "2001-03-09", and the same string is sent as the birthday in the seventh addData
                // slot.
                tv_birth.setText(data[0] + "-" + (data[1] > 9 ? data[1] : ("0" + data[1])) + "-" + (data[2] > 9 ? data[2] : ("0" + data[2])));
                mPresenter.addData(PrefUtilsData.getUser(), "", "", "", PrefUtilsData.getMobile(),
                        "", data[0] + "-" + (data[1] > 9 ? data[1] : ("0" + data[1])) + "-" + (data[2] > 9 ? data[2] : ("0" + data[2])), "", "");

            }

            @Override
            public void onCancel() {

            }
        }).setSelectYear(listDate.get(0) - 1).setSelectMonth(listDate.get(1) - 1).setSelectDay(listDate.get(2) - 1);
        // The picker's upper bound is set to today's year, month and day.
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));

        dateDialog = builder.create();
        dateDialog.show();
    }

    private void showCityDialog(List<String> listDate) {
        CityPickerDialog.Builder builder = new CityPickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new CityPickerDialog.OnDateSelectedListener() {

            @Override
            public void onDateSelected(String[] data) {
                // The three picked names are joined with "-", the form that getDateForString
                // splits again when the picker reopens from this text.
                tv_city.setText(data[0] + "-" + data[1] + "-" + data[2]);
                mPresenter.addData(PrefUtilsData.getUser(), "", "", "", PrefUtilsData.getMobile(),
                        "", "", tv_city.getText().toString(), "");

            }

            @Override
            public void onCancel() {

            }
        }).setSelectloopSheng(listDate.get(0)).setSelectloopShi(listDate.get(1)).setSelectloopQu(listDate.get(2));
        builder.create().show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    if (resultCode == Activity.RESULT_OK) {
                        if (data == null) {
                            return;
                        }
                        // The picked uri is turned into a file path, and only types reported by
                        // MediaFile.getFileType as JPEG or PNG go on to compression; anything else
                        // raises a toast.
                        chosenUri = data.getData();
                        File file = uriToFile(chosenUri);
                        String path = file.getPath();
                        String picType = MediaFile.getFileType(path);

                        if (!TextUtils.isEmpty(picType)) {
                            if (picType.equals("image/jpeg") || picType.equals("image/png")) {

                                // ignoreBy(100) is Luban's size threshold in kilobytes, and
                                // smaller files skip compression. The resulting file goes to
                                // addImageData, and compression errors reach an empty onError.
                                Luban.with(this)
                                        .load(file)
                                        .ignoreBy(100)
                                        .setCompressListener(new OnCompressListener() {
                                            @Override
                                            public void onStart() {
                                            }

                                            @Override
                                            public void onSuccess(File uploadFile) {
                                                // 上传压缩后的图片文件
                                                mPresenter.addImageData(uploadFile);
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }
                                        }).launch();
                            } else {
                                // substring(6) drops the first six characters, so a type such as
                                // "image/gif" appears as "gif" in the toast.
                                ToastUtils.popUpToast("不支持" + picType.substring(6, picType.length()) + "图片");
                                return;
                            }
                        } else {
                            ToastUtils.popUpToast("不支持此类型图片");
                            return;
                        }
                    }
                    break;
                case TAKE_PICTURE:
                    if (resultCode == RESULT_OK) {
                        try {
                            //根据uri 读取图片
                            BitmapFactory.decodeStream(getContentResolver().openInputStream(mPhotoUri));
                            // The camera wrote into imageFile through mPhotoUri, so compression
                            // loads that file directly; any exception in this block, including one
                            // from opening mPhotoUri, is logged and no upload happens.
                            Luban.with(this)
                                    .load(imageFile)
                                    .ignoreBy(100)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(File uploadFile) {
                                            // 上传压缩后的图片文件
                                            mPresenter.addImageData(uploadFile);
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }
                                    }).launch();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Splits a string such as "1990-01-01" on "-" and returns its first three parts, here "1990",
     * "01" and "01". Fewer than three parts throws ArrayIndexOutOfBoundsException, and any parts
     * after the third are dropped.
     */
    public static List<String> getDateForString(String dateTime) {
        String[] parts = {};
        parts = dateTime.split("-");
        List<String> listDateToString = new ArrayList<>();
        listDateToString.add(parts[0]);
        listDateToString.add(parts[1]);
        listDateToString.add(parts[2]);
        return listDateToString;
    }

    @Override
    public void getImgDataSuc(ImageHeadBean bean) {
        // Status 1 marks a successful upload; its url goes into the fourth addData slot together
        // with the mobile, and all other fields are left empty.
        if (bean.getStatus() == 1) {
            //修改资料接口保存
            mPresenter.addData(PrefUtilsData.getUser(), "", "", bean.getHeadimgurl(),
                    PrefUtilsData.getMobile(),
                    "", "", "", "");
        } else {
            ToastUtils.popUpToast("头像上传失败");
        }
    }

    @Override
    public void getDataSuc() {
        // Reloads the head image from the url cached in PrefUtilsData, not from any data in the
        // callback.
        Glide.with(PersonalDataActivity.this)
                .load(PrefUtilsData.getPhotoMiddle())
                .into(user_photo);
    }

    private void getUserInfo(String username, String openid, String uid) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", username);
        jsonObject.addProperty("openid", openid);
        jsonObject.addProperty("uid", uid);

        // The request body is the JSON object with "username", "openid" and "uid", sent as a
        // string.
        RestApi.getInstance().post("/belvodex/getuserinfo.php", jsonObject.toString(),
                new OnRequestResultForCommon() {

                    @Override
                    public void onSuccess(String text) {
                        super.onSuccess(text);

                        // Each profile field from the response is written to PrefUtilsData first,
                        // and the views are then filled from that cache, so this screen and later
                        // onResume calls read the same values.
                        UserInfoBean userInfoBean = new Gson().fromJson(text, UserInfoBean.class);//JSON字符串,自定义类
                        PrefUtilsData.setPhotoMiddle(userInfoBean.getHeardimgurl());
                        PrefUtilsData.setMobile(userInfoBean.getMobile());
                        PrefUtilsData.setGender(userInfoBean.getSex());
                        PrefUtilsData.setBirthDate(userInfoBean.getBirthday());
                        PrefUtilsData.setAddress(userInfoBean.getCity());

                        // A view is only overwritten when its cached value is non-empty, so a
                        // missing server field keeps whatever the layout or an earlier edit put
                        // there.
                        if (!TextUtils.isEmpty(PrefUtilsData.getPhotoMiddle())) {
                            Glide.with(PersonalDataActivity.this)
                                    .load(PrefUtilsData.getPhotoMiddle())
                                    .into(user_photo);
                        }
                        if (!TextUtils.isEmpty(PrefUtilsData.getGender())) {
                            tv_gender.setText(PrefUtilsData.getGender());
                        }
                        if (!TextUtils.isEmpty(PrefUtilsData.getBirthDate())) {
                            tv_birth.setText(PrefUtilsData.getBirthDate());
                        }
                        if (!TextUtils.isEmpty(PrefUtilsData.getAddress())) {
                            tv_city.setText(PrefUtilsData.getAddress());
                        }
                        if (!TextUtils.isEmpty(PrefUtilsData.getMobile())) {
                            tv_phone.setText(PrefUtilsData.getMobile());
                        }

                        // The nickname is read from the cache and is not set from this response;
                        // when it is empty, the user name is shown in its place.
                        if (!TextUtils.isEmpty(PrefUtilsData.getNickName())) {
                            tv_name.setText(PrefUtilsData.getNickName());
                        } else {
                            tv_name.setText(PrefUtilsData.getUser());
                        }

                    }

                    @Override
                    public void onFail() {
                        super.onFail();
                    }

                    @Override
                    public void netUnlink() {
                        super.netUnlink();
                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
