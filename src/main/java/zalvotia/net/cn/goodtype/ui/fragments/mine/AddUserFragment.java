/*
 * Collects a new sub-user's nickname, sex, birthday, height, target weight and optional avatar,
 * and hands them to an AddSubUserContract presenter, which reports back through the View
 * callbacks. initSomething fills in defaults from DefParamValue and the unit preferences. OnClick
 * routes the bound views' clicks either to validation and submission or to picker windows that
 * write the mYear, mHeight, ftInch, mInteger and mDecimal fields. The avatar runs through a
 * permission check, camera or gallery, a system crop activity and then upload; photoFile and
 * mImageUri are shared across these steps and kept across recreation by onSaveInstanceState and
 * onCreate. After a successful add, handleBack picks the next screen from the "from" argument.
 */
package zalvotia.net.cn.goodtype.ui.fragments.mine;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcInch;
import zalvotia.net.cn.goodtype.calc.CalcWeight;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.AddSubUserPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.AddSubUserContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.callback.IEditIconListener;
import zalvotia.net.cn.goodtype.ui.callback.ISelectDateWindowListener;
import zalvotia.net.cn.goodtype.ui.callback.ISelectTarWeiWindowListener;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.MeasuringBfrFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.LoginRegisterFragment;
import zalvotia.net.cn.goodtype.utils.CheckNicknameUtil;
import zalvotia.net.cn.goodtype.utils.CloseKeyBoardUtil;
import zalvotia.net.cn.goodtype.utils.CropUtil;
import zalvotia.net.cn.goodtype.utils.FileUtil;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.dialog.InchHeightDialog;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;
import zalvotia.net.cn.goodtype.widget.popwindow.EditBirthdayWindow;
import zalvotia.net.cn.goodtype.widget.popwindow.EditHeightWindow;
import zalvotia.net.cn.goodtype.widget.popwindow.EditIconWindow;
import zalvotia.net.cn.goodtype.widget.popwindow.EditTarWeiWindow;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class AddUserFragment extends BaseTitleFragment implements AddSubUserContract.View {

    ImageView mUserIcon;
    RadioGroup mSexGroup;
    EditText mEditName;
    TextView mBirthdayTv;
    TextView mHeightTv;
    TextView mTarWeiTv;

    /**
     * Selected birthday parts, seeded from DefParamValue and passed back into the birthday picker
     * so it opens on the last choice.
     */
    private int mYear, mMonth, mDay;
    /**
     * Height in centimetres; in feet/inch mode ftInch is what gets submitted instead.
     */
    private int mHeight;
    /**
     * Target weight in the displayed unit, split into the whole part and the digit after the
     * point; submission joins them as text, e.g. 60 and 5 give 60.5.
     */
    private int mInteger, mDecimal;
    /**
     * unit holds the displayed weight unit string and is compared with R.string.jin to decide
     * halving; uploadPath stays null until a crop finishes, so "photo" is only sent once an avatar
     * was picked.
     */
    private String unit, uploadPath;

    private final static int TAKE_PHOTO = 1;
    private final static int CROP_PHOTO = 2;
    private final static int CHOOSE_PHOTO = 3;
    private final static int REQUEST_CODE_STORAGE = 990;
    private View showDialogAttactView;
    private AddSubUserContract.Presenter addSubUserPresenter;
    private EditIconWindow mEditIconWindow;
    private Uri mImageUri;
    private File photoFile;
    private LoadDialog mLoadDialog;
    /**
     * Request failures counted since the view was created; onDestroyView resets it.
     */
    private int count = 0;
    /**
     * Value of the "from" argument; 1 hides the back icon, makes the new user main and current,
     * and leads to MainFragment afterwards.
     */
    private int from;
    private boolean addSuccess;
    /**
     * Non-null only when the girth unit preference is 2; holds feet at index 0 and inches at index
     * 1, and its presence switches both the height picker and the submitted height.
     */
    private int[] ftInch;

    /**
     * Stores "from" in the arguments so it survives fragment recreation; initSomething reads it
     * back.
     */
    public static AddUserFragment newInstance(int from) {
        AddUserFragment fragment = new AddUserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_add_user;
    }

    @Override
    protected void initSomething() {
        Log.i("AddUserFragment", "initSomething");
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getInt("from");
            // from 1 removes the toolbar navigation icon, so no back arrow is shown.
            if (from == 1) {
                mToolbar.setNavigationIcon(null);
            }
        }
        if (mLoadDialog == null)
            mLoadDialog = new LoadDialog(getContext());
        // Created with each view and detached in onDestroyView.
        addSubUserPresenter = new AddSubUserPresenter(this);
        // The icon's click is wired here rather than in the generated binding, and it reaches the
        // user_icon branch of OnClick.
        mUserIcon.setOnClickListener(this::OnClick);
        mYear = DefParamValue.YEAR;
        mMonth = DefParamValue.MONTH;
        mDay = DefParamValue.DAY;
        // The label starts as this fixed text while the picker fields start from DefParamValue.
        mBirthdayTv.setText("1990-01-01");
        // The default height depends on which radio button the layout has checked at this point.
        if (mSexGroup.getCheckedRadioButtonId() == R.id.man) mHeight = DefParamValue.MAN_HEIGHT;
        else mHeight = DefParamValue.WOMAN_HEIGHT;
        mHeightTv.setText(String.valueOf(mHeight));
        // With girth unit 2 the centimetre height is converted and shown as feet and inches, and
        // ftInch becomes non-null, which OnClick checks later.
        if (GetPreferencesValue.getGirthUnit() == 2) {
            ftInch = CalcInch.cmToFtInch(mHeight);
            mHeightTv.setText(String.valueOf(ftInch[0]).concat("英尺").concat(String.valueOf(ftInch[1])).concat("英寸"));
        }
        // The default target weight is the first value of CalcWeight.getHealthWeight for the
        // height, truncated to an int.
        mInteger = (int) CalcWeight.getHealthWeight(mHeight)[0];
        // Weight unit 3 is shown in jin, so the kg value is doubled, e.g. 60 becomes 120;
        // submission halves it again.
        if (GetPreferencesValue.getWeightUnit() == 3) {
            mInteger = mInteger * 2;
            unit = getString(R.string.jin);
        } else unit = getString(R.string.kg);
        mTarWeiTv.setText(String.valueOf(mInteger).concat(unit));
        mSexGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // Resets the default height only while the height label is empty; once it has text,
            // changing sex keeps the chosen height.
            if (mHeightTv.getText().toString().isEmpty()) {
                if (checkedId == R.id.man) mHeight = DefParamValue.MAN_HEIGHT;
                else mHeight = DefParamValue.WOMAN_HEIGHT;
            }
        });
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.add_user);
    }

    /**
     * Builds the avatar picker once and reuses it; the camera target file and its URI are fixed at
     * that time.
     */
    private void showImgSelectDialog() {
        if (mEditIconWindow == null) {
            mEditIconWindow = new EditIconWindow(getContext());
            photoFile = new File(getContext().getCacheDir(), "out_image.jpg");
            if (Build.VERSION.SDK_INT >= 24) {
                mImageUri = FileProvider.getUriForFile(getContext(), "zalvotia.net.cn.goodtype.cameraalbum.fileprovider", photoFile);
            } else {
                mImageUri = Uri.fromFile(photoFile);
            }
            Log.i("TAG", "onActivityResult: mImageUri " + mImageUri);
            mEditIconWindow.setEditIconListener(new IEditIconListener() {
                @Override
                public void takePicture() {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // If no app can handle the intent, nothing happens.
                    if (intent.resolveActivity(Objects.requireNonNull(getActivity()).getPackageManager()) != null) {
                        // The camera writes the full image into photoFile through this URI, so the
                        // result intent carries no image and TAKE_PHOTO reads mImageUri instead.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                        intent.putExtra("android.intent.extra.quickCapture", true);
                        startActivityForResult(intent, TAKE_PHOTO);
                    }
                }

                @Override
                public void selectAlbum() {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    if (intent.resolveActivity(Objects.requireNonNull(getActivity()).getPackageManager()) != null) {
                        startActivityForResult(intent, CHOOSE_PHOTO);
                    }
                }
            });
        }
        // Anchored to the view saved by the user_icon click, which must run first.
        mEditIconWindow.show(showDialogAttactView);
    }

    /**
     * Handles clicks from the bound confirm, set_height, set_birthday and set_target_weight views
     * and from the icon listener set in initSomething; the keyboard is closed first so it doesn't
     * cover the popups.
     */
    void OnClick(View v) {
        CloseKeyBoardUtil.closeKeyBoard(v);
        switch (v.getId()) {
            case R.id.confirm:
                String name = mEditName.getText().toString().trim();
                if (name.equals("")) {
                    Snackbar.make(v, R.string.input_nickname, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // Rightfulness is computed up front, but the filter check is reported first, so a
                // name that fails both shows nickname_error_2.
                boolean rightful = CheckNicknameUtil.nicknameIsRightful(name);
                if (CheckNicknameUtil.isFilterStr(name)) {
                    Snackbar.make(v, R.string.nickname_error_2, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                if (!rightful) {
                    Snackbar.make(v, R.string.nickname_error, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                String birthday = mBirthdayTv.getText().toString();
                if (birthday.isEmpty()) {
                    Snackbar.make(v, R.string.input_birthday, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                if (mHeightTv.getText().toString().isEmpty()) {
                    Snackbar.make(v, R.string.input_height, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                if (mTarWeiTv.getText().toString().isEmpty()) {
                    Snackbar.make(v, R.string.input_target_weight, Snackbar.LENGTH_SHORT).show();
                    return;
                }

                Map<String, Object> objectMap = new HashMap<>();
                objectMap.put("nickname", name);
                // Sex is 1 when the man button is checked, otherwise 0.
                objectMap.put("sex", mSexGroup.getCheckedRadioButtonId() == R.id.man ? 1 : 0);
                objectMap.put("birthday", birthday);
                objectMap.put("bfa_type", 11);
                // In feet/inch mode the picked feet and inches are converted back to centimetres;
                // otherwise mHeight is sent as is.
                if (ftInch != null) {
                    objectMap.put("height", CalcInch.ftInchToCm(ftInch));
                } else objectMap.put("height", mHeight);
                // Built from text, e.g. 120 and 4 give 120.4; in jin this is halved to 60.2 before
                // DecimalUtil.outDecimal, converting jin to kg.
                float target = Float.parseFloat(mInteger + "." + mDecimal);
                objectMap.put("targetWeight",
                        unit.equals(getString(R.string.jin)) ? DecimalUtil.outDecimal((target / 2f)) : target);
                if (uploadPath != null)
                    objectMap.put("photo", uploadPath);
                // The result of the submission arrives later through addSuccess, addFailure or
                // requestFailure.
                addSubUserPresenter.addSubUser(objectMap);
                break;
            case R.id.set_height:
                Log.i("AddUserFragment", "set_height");
                if (ftInch != null) {
                    // Feet range from 1 to 8 and inches from 0 to 11; the picker opens on the
                    // current ftInch values and writes the choice back into that array, which
                    // confirm converts to cm.
                    InchHeightDialog inchHeightDialog = new InchHeightDialog();
                    inchHeightDialog.setInterRange(1, 8);
                    inchHeightDialog.setDecimalRange(0, 11);
                    inchHeightDialog.setUnit(getString(R.string.unit_ft), getString(R.string.unit_in));
                    inchHeightDialog.selectIntegerValue(ftInch[0]);
                    inchHeightDialog.selectDecimalValue(ftInch[1]);
                    inchHeightDialog.setInchHeightListener((integer, decimal) -> {
                        ftInch[0] = integer;
                        ftInch[1] = decimal;
                        mHeightTv.setText(getString(R.string.ft_inch, integer, decimal));
                    });
                    inchHeightDialog.show(getChildFragmentManager(), "");
                } else {
                    EditHeightWindow editHeightWindow = new EditHeightWindow(getContext());
                    // The label gets the cm suffix here; mInteger is recomputed from the new
                    // height only while the target weight label is empty, and doubled for jin.
                    editHeightWindow.setSelectHeightWindowListener(height -> {
                        mHeight = height;
                        mHeightTv.setText(height + getString(R.string.cm));
                        if (mTarWeiTv.getText().toString().isEmpty()) {
                            mInteger = (int) CalcWeight.getHealthWeight(height)[0];
                            if (unit.equals(getString(R.string.jin))) {
                                mInteger = mInteger * 2;
                            }
                        }
                    });
                    editHeightWindow.setSelectedHeight(mHeight);
                    editHeightWindow.show(v);
                }
                break;
            case R.id.set_birthday:
                Log.i("AddUserFragment", "set_birthday");
                EditBirthdayWindow editBirthdayWindow = new EditBirthdayWindow(getContext());
                editBirthdayWindow.setSelectDateWindowListener(new ISelectDateWindowListener() {
                    @Override
                    public void onConfirm(int year, int month, int day) {
                        mYear = year;
                        mMonth = month;
                        mDay = day;
                        // Month and day are zero-padded, e.g. 1995, 3, 7 shows as 1995-03-07, the
                        // same format as the default label.
                        String months = String.format(Locale.getDefault(), "%02d", month);
                        String days = String.format(Locale.getDefault(), "%02d", day);
                        String mBirthday = year + "-" + months + "-" + days;
                        mBirthdayTv.setText(mBirthday);
                    }
                });
                editBirthdayWindow.setSelectedDate(mYear, mMonth, mDay);
                editBirthdayWindow.show(v);
                break;
            case R.id.set_target_weight:
                Log.i("AddUserFragment", "set_target_weight");
                EditTarWeiWindow editTarWeiWindow = new EditTarWeiWindow(getContext());
                editTarWeiWindow.setSelectTarWeiWindowListener(new ISelectTarWeiWindowListener() {
                    @Override
                    public void onConfirm(int integer, int decimal) {
                        mInteger = integer;
                        mDecimal = decimal;
                        // The label is the whole part, a point, the digit and the unit; confirm
                        // sends the same two fields.
                        mTarWeiTv.setText(integer + "." + decimal + unit);
                    }
                });
                editTarWeiWindow.setSelectedTarWei(mInteger, mDecimal);
                editTarWeiWindow.show(v);
                break;
            case R.id.user_icon:
                Log.i("AddUserFragment", "user_icon");
                showDialogAttactView = v;
                // Storage read permission is checked before the picker opens; when it is missing,
                // onRequestPermissionsResult opens the picker after a grant.
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showImgSelectDialog();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_STORAGE) {
            // An empty result array, as when the request is interrupted, does nothing; only the
            // first result is checked because just one permission is requested.
            if (permissions.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImgSelectDialog();
                } else
                    GoodToast.show("缺少读取手机文件的权限");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TAG", "onActivityResult: requestCode " + requestCode + " resultCode " + resultCode);
        // Only RESULT_OK is handled; cancelled camera, gallery or crop results are ignored and
        // leave the avatar unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case TAKE_PHOTO:
                        Log.i("AddUserFragment", "TAKE_PHOTO");
                        // The camera image sits in photoFile behind mImageUri, so that URI is what
                        // gets cropped.
                        openZoomAct(mImageUri);
                        break;
                    case CROP_PHOTO:
                        Log.i("AddUserFragment", "CROP_PHOTO");
                        // From API 30 the crop output goes to CropUtil.uri, so its file is copied
                        // into photoFile, which is then shown and uploaded.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            File cropFile = CropUtil.getCropFile(getContext(), CropUtil.uri);
                            FileUtil.copyFile(cropFile, photoFile, true);
                        }
                        // uploadPath is set before the upload starts, and uploadPhotoSuccess or
                        // uploadPhotoFailure replaces it when the presenter reports back.
                        uploadPath = DefParamValue.getOssUploadPath();
                        ImageLoaderUtil.loadImageSkipCache(getContext(), photoFile, mUserIcon);
                        addSubUserPresenter.uploadPhoto(uploadPath, photoFile.getAbsolutePath());
                        break;
                    case CHOOSE_PHOTO:
                        Log.i("AddUserFragment", "CHOOSE_PHOTO");
                        Uri uri = data.getData();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // From API 30 the picked item is turned into a file by
                            // FileUtil.uriToFileApiQ and exposed again through the app's
                            // FileProvider before cropping.
                            uri = FileProvider.getUriForFile(getContext(), "zalvotia.net.cn.goodtype.cameraalbum.fileprovider", FileUtil.uriToFileApiQ(uri, getContext()));
                        }
                        openZoomAct(uri);
                        break;
                }
        }
    }

    /**
     * Starts the system crop activity for a square 500 by 500 PNG, written to a file rather than
     * returned in the intent; its result comes back as CROP_PHOTO.
     */
    private void openZoomAct(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            // Lets the crop activity read a content URI passed as the data.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // photoFile is switched here to image.jpg in the external cache, so from now on it names
        // the crop output rather than the camera file; onSaveInstanceState keeps this current
        // path.
        photoFile = new File(getContext().getExternalCacheDir(), "image.jpg");
        // Prepares CropUtil.uri, which serves as the output from API 30.
        CropUtil.createImageFile(getContext(), true);
        FileUtil.createOrExistsFile(photoFile);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("return-data", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, CropUtil.uri);
        } else
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, CROP_PHOTO);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("AddUserFragment", "onSaveInstanceState");
        // Keeps the file path and URI in case the activity is recreated while the camera or crop
        // app is in front, so onActivityResult can still find them.
        if (mImageUri != null && photoFile != null) {
            outState.putString("file", photoFile.getAbsolutePath());
            outState.putParcelable("uri", mImageUri);
            Log.i("TAG", "onSaveInstanceState: " + mImageUri + " file " + photoFile.getAbsolutePath());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("AddUserFragment", "onCreate");
        // Restores only into a fresh instance that has no URI yet; these fields must be back
        // before onActivityResult reads mImageUri and photoFile.
        if (savedInstanceState != null && mImageUri == null) {
            Log.i("AddUserFragment", "onCreate:  恢复uri ");
            String pathname = savedInstanceState.getString("file");
            if (pathname != null) {
                photoFile = new File(pathname);
                mImageUri = savedInstanceState.getParcelable("uri");
            }
        }
    }

    /**
     * Shows the loading dialog, which uploadPhotoSuccess, addFailure, requestFailure, handleBack
     * or onDestroyView later closes.
     */
    @Override
    public void requestBefore() {
        mLoadDialog.show();
    }

    @Override
    public void addSuccess(User user) {
        Log.i("AddUserFragment", "addSuccess");
        // With from 1 the new sub-user becomes both the main and the current user.
        if (from == 1) {
            PutPreferencesValue.putMainUserId(user.getSubUserId());
            PutPreferencesValue.putCurrentUserId(user.getSubUserId());
        }
        // Saves the user locally and adds it to the activity's in-memory list before leaving.
        UserDao.insert(user);
        ((MainActivity) getActivity()).getUserList().add(user);
        handleBack();
    }

    @Override
    public void uploadPhotoSuccess(String path) {
        uploadPath = path;
        mLoadDialog.dismiss();
    }

    /**
     * Treats a failed upload like a success with an empty path, which closes the dialog;
     * uploadPath is then "" rather than null, so confirm still sends a "photo" entry.
     */
    @Override
    public void uploadPhotoFailure() {
        uploadPhotoSuccess("");
    }

    @Override
    public void modifySuccess(User user) {

    }

    /**
     * With from 1 the screen is replaced by MainFragment. Otherwise, if the target fragment has
     * its own target fragment, that outer one gets onActivityResult with this fragment's request
     * code and MeasuringBfrFragment.ADD; in every other case the dialog closes, a success toast
     * shows and the back stack pops.
     */
    private void handleBack() {
        Log.i("AddUserFragment", "handleBack");
        if (from == 1) {
            replaceFragment(new MainFragment(), false);
        } else {
            Fragment tarFragment = getTargetFragment();
            if (tarFragment != null) {
                Fragment tarTarFragment = tarFragment.getTargetFragment();
                Log.i("TAG", "addUserFragment handleBack: tarFragment " + tarFragment);
                if (tarTarFragment != null) {
                    Log.i("TAG", "addUserFragment handleBack: tarTarFragment " + tarTarFragment);
                    tarTarFragment.onActivityResult(getTargetRequestCode(), MeasuringBfrFragment.ADD, null);
                    GoodToast.show(R.string.add_user_success_save_data);
                } else {
                    mLoadDialog.dismiss();
                    GoodToast.show(R.string.add_user_success);
                    popBackStack();
                }
            } else {
                mLoadDialog.dismiss();
                GoodToast.show(R.string.add_user_success);
                popBackStack();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("AddUserFragment", "onResume");
        if (addSuccess) {
            handleBack();
        }
    }

    @Override
    public void addFailure(String msg) {
        Log.i("AddUserFragment", "addFailure");
        GoodToast.show(msg);
        mLoadDialog.cancel();
    }

    /**
     * Each failure closes the dialog and increments count, whatever the login state.
     */
    @Override
    public void requestFailure() {
        GoodToast.show(R.string.request_failure);
        mLoadDialog.cancel();
        count++;
        //连续失败三次后，清除登录信息并回到登录注册页
        if (!GetPreferencesValue.getToken().isEmpty() && UserDao.hasUser()) {
            // count above 2 means the third failure; this only runs while a token exists and
            // UserDao holds a user.
            if (count > 2 && getActivity() != null) {
                Log.i("AddUserFragment", "requestFailure");
                // Clears the activity's users, disconnects, blanks the token and sets both user
                // ids to -1 before showing LoginRegisterFragment on an emptied back stack.
                MainActivity activity = (MainActivity) getActivity();
                activity.getUserList().clear();
                activity.disconnect();
                PutPreferencesValue.putToken("");
                PutPreferencesValue.putCurrentUserId(-1);
                PutPreferencesValue.putMainUserId(-1);
                popAllBackStack();
                replaceFragment(new LoginRegisterFragment(), false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard so it doesn't stay open over the next screen.
        CloseKeyBoardUtil.closeKeyBoard(mEditName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("AddUserFragment", "onDestroyView");
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }
        // Resets the failure counter so a recreated view starts from zero; the presenter is
        // detached because initSomething creates a new one for the next view.
        count = 0;
        if (addSubUserPresenter != null) {
            addSubUserPresenter.detachView();
        }
    }
}
