/*
 * Takes one user from the host's list in onCreate, converts its stored values into editable fields
 * in the chosen units, and lets pickers change those fields. save checks the nickname and writes
 * every field back through UserDao. An avatar change runs from the camera or album result in
 * onActivityResult, to onResume opening ClipImageFragment, to initSomething uploading the returned
 * crop, and ends in uploadPhotoSuccess, which stores the url. For the main user,
 * GetThirdInfoPresenter fills the three binding rows and the bind and unbind presenters change
 * them. Each result callback dismisses the one shared load dialog.
 */
package zalvotia.net.cn.goodtype.ui.fragments.mine;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcInch;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.net.entity.ThirdInfo;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.AddSubUserPresenter;
import zalvotia.net.cn.goodtype.presenter.GetThirdInfoPresenter;
import zalvotia.net.cn.goodtype.presenter.ThirdBindPhonePresenter;
import zalvotia.net.cn.goodtype.presenter.ThirdUnbindPhonePresenter;
import zalvotia.net.cn.goodtype.presenter.contract.AddSubUserContract;
import zalvotia.net.cn.goodtype.presenter.contract.GetThirdInfoContract;
import zalvotia.net.cn.goodtype.presenter.contract.ThirdBindPhoneContract;
import zalvotia.net.cn.goodtype.presenter.contract.ThirdUnbindPhoneContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.callback.IEditIconListener;
import zalvotia.net.cn.goodtype.ui.callback.IGoodDialogOnClickListener;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.CheckNicknameUtil;
import zalvotia.net.cn.goodtype.utils.CloseKeyBoardUtil;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.dialog.GoodDialog;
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
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Edits one user of MainActivity's list: avatar, nickname, birthday, height and target weight,
 * saved locally with UserDao.update. The main user also sees the QQ/WeChat/Weibo bindings.
 */
public class UserInfoFragment extends BaseTitleFragment implements AddSubUserContract.View,
        GetThirdInfoContract.View, ThirdBindPhoneContract.View, ThirdUnbindPhoneContract.View {

    ImageView mUserIcon;
    EditText mEditName;
    TextView mSexTv;
    TextView mBirthdayTv;
    TextView mHeightTv;
    TextView mTarWeiTv;
    TextView mWechatStatus;
    TextView mQQStatus;
    TextView mWeiboStatus;
    View mThirdView;
    View mWechatView;
    View mQqView;
    View mWeiboView;

    /**
     * Request codes: TAKE_PHOTO and CHOOSE_PHOTO for the camera and album activities, CLIP_PHOTO
     * for ClipImageFragment's result, and REQUEST_CAMERA for the permission prompt.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int CHOOSE_PHOTO = 3;
    private static final int CLIP_PHOTO = 4;
    private static final int REQUEST_CAMERA = 991;

    /**
     * Taken from the host's list once in onCreate and never reloaded afterwards.
     */
    private User user;
    /**
     * The edits are kept here, not in the views, so they survive the trip to ClipImageFragment.
     */
    private int mYear, mMonth, mDay, mHeight, mInteger, mDecimal;
    /**
     * Set only when the girth unit preference is 2; while it is non-null, height is shown and
     * edited in feet and inches, and mHeight keeps the centimetres.
     */
    private int[] ftInch;
    /**
     * True when the weight unit preference is 3; the target weight is then shown doubled and
     * halved again on save.
     */
    private boolean jin;
    /**
     * Third-party ids by platform (1 QQ, 2 WeChat, 3 Weibo); null when not bound.
     */
    private final String[] thirdIds = new String[4];
    /**
     * Set by a camera or album result, then consumed and cleared by onResume.
     */
    private Uri pickedUri;
    /**
     * Set by the CLIP_PHOTO result, then consumed and cleared by initSomething.
     */
    private String clipPath;
    private LoadDialog loadDialog;
    private EditIconWindow mEditIconWindow;
    private AddSubUserContract.Presenter addSubUserPresenter;
    private GetThirdInfoContract.Presenter getThirdInfoPresenter;
    private ThirdBindPhoneContract.Presenter thirdBindPhonePresenter;
    private ThirdUnbindPhoneContract.Presenter thirdUnbindPhonePresenter;

    /**
     * @param position index of the user in MainActivity.getUserList()
     */
    public static UserInfoFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be MainActivity and the position a valid index into its list, or this line
        // throws.
        user = ((MainActivity) getActivity()).getUserList().get(getArguments().getInt("position"));
        // The stored birthday is used only if it splits on '-' into exactly three parts; otherwise
        // the defaults apply. Example: "1990-05-07" gives 1990, 5 and 7.
        String[] date = user.getBirthday() == null ? new String[0] : user.getBirthday().split("-");
        mYear = date.length == 3 ? Integer.parseInt(date[0]) : DefParamValue.YEAR;
        mMonth = date.length == 3 ? Integer.parseInt(date[1]) : DefParamValue.MONTH;
        mDay = date.length == 3 ? Integer.parseInt(date[2]) : DefParamValue.DAY;
        mHeight = user.getHeight();
        if (GetPreferencesValue.getGirthUnit() == 2) {
            ftInch = CalcInch.cmToFtInch(mHeight);
        }
        jin = GetPreferencesValue.getWeightUnit() == 3;
        // The target is rounded to tenths and split into two parts. Example: 60.25 kg in jin mode
        // is 120.5, which gives tenths 1205, mInteger 120 and mDecimal 5.
        float target = jin ? user.getTargetWeight() * 2 : user.getTargetWeight();
        int tenths = Math.round(target * 10);
        mInteger = tenths / 10;
        mDecimal = tenths % 10;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_user_info;
    }

    @Override
    protected String setTitleText() {
        return "个人资料";
    }

    @Override
    protected void initSomething() {
        loadDialog = new LoadDialog(getContext());
        // A new presenter is made each time the view is built, matching the detachView call in
        // onDestroyView.
        addSubUserPresenter = new AddSubUserPresenter(this);
        rightText.setText("保存");
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this::save);
        mUserIcon.setOnClickListener(this::showImgSelectWindow);
        showIcon();
        mEditName.setText(user.getNickname());
        mSexTv.setText(user.getSex() == 1 ? "男" : "女");
        mBirthdayTv.setText(birthday());
        showHeight();
        // Shows the two parts of the target weight with the unit chosen in onCreate.
        mTarWeiTv.setText(mInteger + "." + mDecimal + getString(jin ? R.string.jin : R.string.kg));
        // The bindings belong to the account, so only its main user shows them.
        if (user.getSubUserId() == GetPreferencesValue.getMainUserId()) {
            getThirdInfoPresenter = new GetThirdInfoPresenter(this);
            thirdBindPhonePresenter = new ThirdBindPhonePresenter(this);
            thirdUnbindPhonePresenter = new ThirdUnbindPhonePresenter(this);
            showThird();
            getThirdInfoPresenter.getThirdInfo();
        } else {
            mThirdView.setVisibility(View.GONE);
        }
        // A crop that came back while the view was gone is uploaded now.
        if (clipPath != null) {
            // The upload's result arrives in uploadPhotoSuccess or uploadPhotoFailure; clearing
            // the path stops a second upload on the next rebuild.
            addSubUserPresenter.uploadPhoto(DefParamValue.getOssUploadPath(), clipPath);
            clipPath = null;
        }
    }

    private void showIcon() {
        // With no photo url the default avatar for the user's sex is shown; otherwise the same
        // default is passed to the loader as its fallback.
        int avatar = user.getSex() == 1 ? R.drawable.man_avatar : R.drawable.women_avatar;
        if (user.getPhoto() == null || user.getPhoto().isEmpty()) {
            mUserIcon.setImageResource(avatar);
        } else {
            ImageLoaderUtil.loadUserIcon(getContext(), user.getPhoto(), mUserIcon, avatar);
        }
    }

    private String birthday() {
        // Month and day are zero-padded: 1990, 5, 7 gives "1990-05-07", the same form that
        // onCreate splits.
        return String.format(Locale.getDefault(), "%d-%02d-%02d", mYear, mMonth, mDay);
    }

    private void showHeight() {
        // The feet and inches display wins whenever ftInch is set; otherwise centimetres are
        // shown.
        if (ftInch != null) {
            mHeightTv.setText(getString(R.string.ft_inch, ftInch[0], ftInch[1]));
        } else {
            mHeightTv.setText(mHeight + getString(R.string.cm));
        }
    }

    private void showThird() {
        // Slot 0 is unused so that views[i] lines up with thirdIds[i] for platforms 1 to 3.
        TextView[] views = {null, mQQStatus, mWechatStatus, mWeiboStatus};
        for (int i = 1; i < views.length; i++) {
            views[i].setText(thirdIds[i] == null ? "未绑定" : "已绑定");
        }
    }

    /**
     * Routes row taps to the pickers and binding actions. The pickers only change the fields and
     * labels, and nothing is stored until save.
     */
    void onClick(View v) {
        CloseKeyBoardUtil.closeKeyBoard(v);
        switch (v.getId()) {
            case R.id.set_birthday:
                EditBirthdayWindow birthdayWindow = new EditBirthdayWindow(getContext());
                birthdayWindow.setSelectDateWindowListener((year, month, day) -> {
                    mYear = year;
                    mMonth = month;
                    mDay = day;
                    mBirthdayTv.setText(birthday());
                });
                // Each picker opens on the values currently held in the fields.
                birthdayWindow.setSelectedDate(mYear, mMonth, mDay);
                birthdayWindow.show(v);
                break;
            case R.id.set_height:
                if (ftInch != null) {
                    InchHeightDialog inchHeightDialog = new InchHeightDialog();
                    // Feet run from 1 to 8 and inches from 0 to 11. A choice only replaces ftInch;
                    // save converts it to centimetres later.
                    inchHeightDialog.setInterRange(1, 8);
                    inchHeightDialog.setDecimalRange(0, 11);
                    inchHeightDialog.setUnit(getString(R.string.unit_ft), getString(R.string.unit_in));
                    inchHeightDialog.selectIntegerValue(ftInch[0]);
                    inchHeightDialog.selectDecimalValue(ftInch[1]);
                    inchHeightDialog.setInchHeightListener((integer, decimal) -> {
                        ftInch = new int[]{integer, decimal};
                        showHeight();
                    });
                    inchHeightDialog.show(getChildFragmentManager(), "");
                } else {
                    EditHeightWindow heightWindow = new EditHeightWindow(getContext());
                    // The centimetre picker writes straight into mHeight.
                    heightWindow.setSelectHeightWindowListener(height -> {
                        mHeight = height;
                        showHeight();
                    });
                    heightWindow.setSelectedHeight(mHeight);
                    heightWindow.show(v);
                }
                break;
            case R.id.set_target_weight:
                EditTarWeiWindow tarWeiWindow = new EditTarWeiWindow(getContext());
                tarWeiWindow.setSelectTarWeiWindowListener((integer, decimal) -> {
                    mInteger = integer;
                    mDecimal = decimal;
                    mTarWeiTv.setText(integer + "." + decimal + getString(jin ? R.string.jin : R.string.kg));
                });
                tarWeiWindow.setSelectedTarWei(mInteger, mDecimal);
                tarWeiWindow.show(v);
                break;
            // The platform numbers passed here are the same indices used by thirdIds.
            case R.id.qq_bind_status:
                onThirdClick(1);
                break;
            case R.id.wechat_bind_status:
                onThirdClick(2);
                break;
            case R.id.weibo_bind_status:
                onThirdClick(3);
                break;
            default:
                break;
        }
    }

    /**
     * An unbound platform is authorised and bound to the account's phone; a bound one is unbound
     * after a confirmation.
     */
    private void onThirdClick(final int platform) {
        if (thirdIds[platform] == null) {
            // Binding uses the account's stored phone; the outcome arrives in
            // thirdBindPhoneSuccess, thirdBindPhoneFailure or cancelThirdBindPhone.
            thirdBindPhonePresenter.thirdBindPhone(platform, GetPreferencesValue.getPhone());
            return;
        }
        new GoodDialog(getContext()).setTip("确定解除绑定？").setOnClickListener(new IGoodDialogOnClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // Unbinding sends the stored third-party id along with the platform number.
                thirdUnbindPhonePresenter.thirdUnbindPhone(thirdIds[platform], platform);
            }
        }).show();
    }

    /**
     * Checks the nickname as AddUserFragment does, then writes the edited fields of the user, the
     * same object MainActivity's list holds, to the database.
     */
    private void save(View v) {
        CloseKeyBoardUtil.closeKeyBoard(v);
        String name = mEditName.getText().toString().trim();
        // The checks run in order: empty, filtered words, then the validity rule. The first one
        // that fails shows its message and nothing is written.
        if (name.isEmpty()) {
            GoodToast.show(R.string.input_nickname);
            return;
        }
        if (CheckNicknameUtil.isFilterStr(name)) {
            GoodToast.show(R.string.nickname_error_2);
            return;
        }
        if (!CheckNicknameUtil.nicknameIsRightful(name)) {
            GoodToast.show(R.string.nickname_error);
            return;
        }
        user.setNickname(name);
        user.setBirthday(birthday());
        // Feet and inches are converted only when they differ from what mHeight converts to, so an
        // imperial height that was left unchanged keeps its exact centimetre value and isn't
        // rounded through a round trip.
        user.setHeight(ftInch != null && !Arrays.equals(ftInch, CalcInch.cmToFtInch(mHeight))
                ? CalcInch.ftInchToCm(ftInch) : mHeight);
        // The weight is rebuilt from its parts as text: 120 and 5 give 120.5. In jin mode it is
        // halved to 60.25 and passed through DecimalUtil.outDecimal.
        float target = Float.parseFloat(mInteger + "." + mDecimal);
        user.setTargetWeight(jin ? DecimalUtil.outDecimal(target / 2f) : target);
        UserDao.update(user);
        // Marks the main report for refresh, since the user's data has changed.
        PutPreferencesValue.setMainReportIsNeedRefresh(true);
        GoodToast.show(R.string.save_sueecss);
        popBackStack();
    }

    private void showImgSelectWindow(View v) {
        // The window is built on the first tap and reused afterwards.
        if (mEditIconWindow == null) {
            mEditIconWindow = new EditIconWindow(getContext());
            mEditIconWindow.setEditIconListener(new IEditIconListener() {
                @Override
                public void takePicture() {
                    // The camera starts at once only if permission is already granted; otherwise
                    // the answer to the prompt arrives in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        takePhoto();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                    }
                }

                @Override
                public void selectAlbum() {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // If no app can handle the pick intent, nothing happens.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivityForResult(intent, CHOOSE_PHOTO);
                    }
                }
            });
        }
        mEditIconWindow.show(v);
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // The camera writes the full picture to this FileProvider uri, and onActivityResult
            // builds the same uri again instead of reading the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri());
            // Gives the camera app write access to the content uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, TAKE_PHOTO);
        }
    }

    /**
     * The camera writes into one cache file, shared through the app's FileProvider.
     */
    private Uri photoUri() {
        File photoFile = new File(getContext().getCacheDir(), "out_image.jpg");
        return FileProvider.getUriForFile(getContext(), "zalvotia.net.cn.goodtype.cameraalbum.fileprovider", photoFile);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array, as from a cancelled prompt, is ignored.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                GoodToast.show("缺少相机权限");
            }
        }
    }

    /**
     * Results arrive before the host resumes, when no screen may be replaced, so the picked
     * picture is opened for cropping in onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TAKE_PHOTO:
                // photoUri names the same cache file the camera was told to write into.
                pickedUri = photoUri();
                break;
            case CHOOSE_PHOTO:
                // The album returns the picked picture's uri in the intent's data; a missing
                // intent leaves pickedUri null, so nothing opens.
                pickedUri = data == null ? null : data.getData();
                break;
            case CLIP_PHOTO:
                // This intent comes from ClipImageFragment, which always puts the "path" extra
                // into it.
                clipPath = data.getStringExtra("path");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pickedUri != null) {
            ClipImageFragment clipImageFragment = ClipImageFragment.newInstance(pickedUri);
            // The uri is cleared before the switch so that a later resume doesn't open the cropper
            // again; the target link is what lets ClipImageFragment report back under CLIP_PHOTO.
            pickedUri = null;
            clipImageFragment.setTargetFragment(this, CLIP_PHOTO);
            replaceFragment(clipImageFragment, true);
        }
    }

    @Override
    public void requestBefore() {
        // Every result callback below dismisses this one shared dialog.
        loadDialog.show();
    }

    @Override
    public void requestFailure() {
        loadDialog.dismiss();
        GoodToast.show(R.string.request_failure);
    }

    /**
     * A new avatar is stored at once; the new photo time makes the image caches load it again.
     */
    @Override
    public void uploadPhotoSuccess(String url) {
        loadDialog.dismiss();
        // An empty url leaves the stored photo and the shown icon as they are.
        if (url.isEmpty()) {
            return;
        }
        user.setPhoto(url);
        UserDao.update(user);
        PutPreferencesValue.putPhotoTime(String.valueOf(System.currentTimeMillis()));
        showIcon();
    }

    @Override
    public void uploadPhotoFailure() {
        // An upload failure gets the same dismiss and toast as any request failure.
        requestFailure();
    }

    @Override
    public void addSuccess(User user) {

    }

    @Override
    public void addFailure(String msg) {

    }

    @Override
    public void modifySuccess(User user) {

    }

    @Override
    public void getThirdInfoSuccess(ArrayList<ThirdInfo.Data> data) {
        // Every slot is cleared first so that a binding missing from the reply shows as unbound.
        // Platforms outside 1 to 3 are skipped, and a null list leaves all three unbound.
        Arrays.fill(thirdIds, null);
        if (data != null) {
            for (ThirdInfo.Data info : data) {
                if (info.getPlatform() > 0 && info.getPlatform() < thirdIds.length) {
                    thirdIds[info.getPlatform()] = info.getThirdId();
                }
            }
        }
        showThird();
    }

    @Override
    public void getThirdInfoFailure() {

    }

    /**
     * The bound id is read back from the server, since the next unbind needs it.
     */
    @Override
    public void thirdBindPhoneSuccess(int bindLogin) {
        loadDialog.dismiss();
        GoodToast.show(R.string.bind_success);
        getThirdInfoPresenter.getThirdInfo();
    }

    @Override
    public void thirdBindPhoneFailure() {
        loadDialog.dismiss();
        GoodToast.show(R.string.bind_failure);
    }

    @Override
    public void cancelThirdBindPhone() {
        // A cancelled authorisation only closes the dialog and leaves the rows as they were.
        loadDialog.dismiss();
    }

    @Override
    public void thirdUnbindPhoneSuccess(int type) {
        loadDialog.dismiss();
        // type is used directly as the platform slot to clear.
        thirdIds[type] = null;
        showThird();
    }

    @Override
    public void thirdUnbindPhoneFailure() {
        loadDialog.dismiss();
        GoodToast.show("解除绑定失败");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is closed so it doesn't stay open over the next screen.
        CloseKeyBoardUtil.closeKeyBoard(mEditName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadDialog.dismiss();
        addSubUserPresenter.detachView();
        // The binding presenters exist only for the main user, so this null check decides whether
        // they need detaching.
        if (getThirdInfoPresenter != null) {
            getThirdInfoPresenter.detachView();
            thirdBindPhonePresenter.detachView();
            thirdUnbindPhonePresenter.detachView();
        }
    }
}
