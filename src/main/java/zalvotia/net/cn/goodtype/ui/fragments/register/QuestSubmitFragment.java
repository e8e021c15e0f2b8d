/*
 * Builds and sends a feedback report made of question text, a contact string, up to four images
 * and a zipped copy of the app log. A picker window supplies images from the camera (request code
 * 1) or the album (request code 3). Each image is shown in a grid and uploaded at once through
 * AddSubUserPresenter, and uploadPhotoSuccess records the server URL it returns. Pressing submit
 * collects those URLs as JSON, zips and uploads the log, and the log callbacks then hand the
 * report to FeedbackPresenter. photoFile and mImageUri are shared by the picker, the result
 * handler and the saved-state methods.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.AddSubUserPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.AddSubUserContract;
import zalvotia.net.cn.goodtype.presenter.contract.FeedbackContract;
import zalvotia.net.cn.goodtype.presenter.contract.FeedbackPresenter;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.adapter.QuestionImgPickAdapter;
import zalvotia.net.cn.goodtype.ui.callback.IEditIconListener;
import zalvotia.net.cn.goodtype.ui.callback.IRvItemViewClickListener;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.pojo.FeedbackInfo;
import zalvotia.net.cn.goodtype.ui.pojo.ImagePickInfo;
import zalvotia.net.cn.goodtype.utils.CloseKeyBoardUtil;
import zalvotia.net.cn.goodtype.utils.FileUtil;
import zalvotia.net.cn.goodtype.utils.WindowFlagsUtil;
import zalvotia.net.cn.goodtype.utils.ZipUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.decoration.VerOrHorItemDecoration;
import zalvotia.net.cn.goodtype.widget.popwindow.EditIconWindow;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.mob.tools.utils.FileUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QuestSubmitFragment extends BaseTitleFragment implements IRvItemViewClickListener, AddSubUserContract.View, View.OnClickListener, FeedbackContract.View {

    AppCompatEditText etQuestionContent;
    RecyclerView rcyQuestionImgPick;
    AppCompatEditText etFeedbackConnect;
    private Context context;
    private int questType;
    private FeedbackInfo feedbackInfo;
    private EditIconWindow mEditIconWindow;
    private File photoFile;
    private Uri mImageUri;
    private QuestionImgPickAdapter pickAdapter;
    private ArrayList<ImagePickInfo> urls;
    private AddSubUserPresenter addSubUserPresenter;
    private FeedbackPresenter feedbackPresenter;
    private String uploadPath;
    private String strEntity;
    private RxPermissions rxPermissions;

    private boolean hasPermisson = true;
    private String uploadFilePath;

    /**
     * The type is stored in the arguments bundle, so it survives recreation. initSomething reads
     * it into questType.
     */
    public static QuestSubmitFragment newInstance(int type) {
        QuestSubmitFragment questSubmitFragment = new QuestSubmitFragment();
        Bundle bun = new Bundle();
        bun.putInt("type", type);
        questSubmitFragment.setArguments(bun);
        return questSubmitFragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_question_submit;
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.title_feedback_question_submit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("QuestSubmitFragment", "onCreate--");
        addSubUserPresenter = new AddSubUserPresenter(this);
        feedbackPresenter = new FeedbackPresenter(this);
        WindowFlagsUtil.cleaFull(getActivity());
        // This restores the camera target written by onSaveInstanceState, so a capture result that
        // arrives after the fragment is recreated still finds the file it should read. The uri is
        // read only when a file path was saved, because both are always saved together.
        if (savedInstanceState != null && mImageUri == null) {
            Log.i("TAG", "onCreate:  恢复uri ");
            String file = savedInstanceState.getString("file");

            if (file != null) {
                photoFile = new File(file);
                mImageUri = (Uri) savedInstanceState.getParcelable("uri");
            }
        }
    }

    @Override
    protected void initSomething() {
        Log.i("QuestSubmitFragment", "initSomething--");
        rxPermissions = new RxPermissions(this);
        // Without arguments, questType stays at 0.
        if (getArguments() != null) {
            questType = getArguments().getInt("type");
        }
        feedbackInfo = new FeedbackInfo();
        String token = GetPreferencesValue.getToken();
        // For a logged-in user, the contact field is prefilled with the stored phone, and the uid
        // is the parentId of the first user in MainActivity's list. This assumes that list is
        // non-empty. Otherwise the uid is 0.
        if (!token.isEmpty()) {
            etFeedbackConnect.setText(GetPreferencesValue.getPhone());
            int parentId = ((MainActivity) getActivity()).getUserList().get(0).getParentId();
            feedbackInfo.setUid(parentId);
        } else {
            feedbackInfo.setUid(0);
        }
        feedbackInfo.setType(questType);
        context = getContext();
        // This falls back to the application context when the fragment is detached. The picker
        // window and the cache directory both use this field.
        if (context == null) {
            context = GoodApplication.getContext();
        }
        initUrlList();
        initAdapter();
    }


    @Override
    public void addSuccess(User user) {

    }

    @Override
    public void addFailure(String msg) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TAG", "onActivityResult: requestCode " + requestCode + " resultCode " + resultCode);
        // Cancelled or failed results are ignored, so photoFile is left as it was.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            //调用相机拍照
            case 1:
                // The camera wrote its picture through mImageUri into photoFile, so uploading
                // photoFile sends the new shot.
                uploadImg();
                break;
            case 2:
                uploadImg();

                break;
            //从相册选择图片
            case 3:
                // Album result: the content URI is resolved to a file path through the DATA
                // column. If no path comes back, nothing is added or uploaded.
                Uri photoUri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                CursorLoader loader = new CursorLoader(getContext(), photoUri, proj, null, null, null);
                Cursor cursor = loader.loadInBackground();
                cursor.moveToFirst();
                String photoPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                cursor.close();
                if (photoPath != null && photoPath.length() > 0) {
                    photoFile = new File(photoPath);
                } else {
                    photoFile = null;
                }
                if (photoFile != null) {
                    uploadImg();
                }
                break;
        }
    }

    /**
     * urls always ends with an add slot. While there are fewer than four entries, the new image
     * goes in just before that slot. At four entries, the slot itself takes the image. Trace:
     * [slot] → [A, slot] → [A, B, slot] → [A, B, C, slot]; the next image makes [A, B, C, D]. That
     * caps the grid at four images.
     */
    private void uploadImg() {
        uploadPath = DefParamValue.getOssUploadPath();
        ImagePickInfo pickInfo = new ImagePickInfo();
        int size = urls.size();
        if (size < 4) {
            pickInfo.setUrl(photoFile.getAbsolutePath());
            urls.add(size - 1, pickInfo);
            pickAdapter.notifyItemInserted(size - 1);
        } else {
            urls.get(size - 1).setUrl(photoFile.getAbsolutePath());
            pickAdapter.notifyItemChanged(size - 1);
        }
        // uploadPhotoSuccess gives the first image still without one the path the server returned.
        addSubUserPresenter.uploadPhoto(uploadPath, photoFile.getAbsolutePath());
    }

    private void initBottomSheetDialog(View view) {
        if (mEditIconWindow == null) {
            mEditIconWindow = new EditIconWindow(context);

            photoFile = new File(context.getCacheDir(), "out_image" + ".jpg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mImageUri = FileProvider.getUriForFile(getContext(), "zalvotia.net.cn.goodtype.cameraalbum.fileprovider", photoFile);
            } else {
                mImageUri = Uri.fromFile(photoFile);
            }
            mEditIconWindow.setEditIconListener(new IEditIconListener() {
                @Override
                public void takePicture() {
                    // An album pick may have pointed photoFile at the gallery image, so this
                    // resets it to the cache file that mImageUri targets before the camera writes
                    // there.
                    photoFile = new File(context.getCacheDir(), "out_image" + ".jpg");
                    // "android.media.action.IMAGE_CAPTURE"
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //1.通过resolveActivity()方法检查当前设备上是否有可以响应该Intent的活动,并获取对应的组件名
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        //2.putExtra
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                        startActivityForResult(intent, 1);
                    }
                }

                @Override
                public void selectAlbum() {

                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        // Request code 3 routes the picked image to the album branch of
                        // onActivityResult.
                        startActivityForResult(intent, 3);
                    }
                }
            });
        }
        mEditIconWindow.show(view);
    }

    private void initAdapter() {
        pickAdapter = new QuestionImgPickAdapter(urls);
        // Four columns match the four-image cap kept by uploadImg.
        rcyQuestionImgPick.setLayoutManager(new StaggeredGridLayoutManager(4, OrientationHelper.VERTICAL));
        rcyQuestionImgPick.setAdapter(pickAdapter);
        rcyQuestionImgPick.addItemDecoration(new VerOrHorItemDecoration(RecyclerView.HORIZONTAL));
        pickAdapter.setItemOnClickListener(this);
    }

    /**
     * The list starts with one placeholder entry, which the grid shows as the add button.
     */
    private void initUrlList() {
        urls = new ArrayList<>();
        ImagePickInfo urlEntity = new ImagePickInfo();
        urlEntity.setPlaceHoder(true);
        urls.add(urlEntity);
    }

    private void requestPermission() {
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {// 没有授权，编写申请权限代码
            // Request code 776 is the one onRequestPermissionsResult checks. hasPermisson changes
            // only when grantResults is non-empty and its first entry is granted.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 776);

        } else {
            hasPermisson = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 776:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 权限被用户同意

                    hasPermisson = true;

                }
                break;
        }
    }

    @Override
    public void onClick(int index, View view) {
        int id = view.getId();
        ImagePickInfo imagePickInfo;
        switch (id) {
            // Deleting is ignored for entries with a null or blank URL, such as the add slot.
            // After a removal, if the last entry holds an image, the list is at the four-image
            // state with no slot, so a fresh empty entry is appended. Example: [A, B, C, D] with B
            // deleted becomes [A, C, D] and then [A, C, D, empty].
            case R.id.img_delete:
                imagePickInfo = urls.get(index);
                if (imagePickInfo.getUrl() != null) {
                    if (imagePickInfo.getUrl().trim().isEmpty()) {
                        return;
                    }
                } else {
                    return;
                }
                urls.remove(index);
                pickAdapter.notifyItemRemoved(index);
                ImagePickInfo lastUrl = urls.get(urls.size() - 1);
                if (lastUrl.getUrl() == null) {
                    return;
                }
                if (lastUrl.getUrl().isEmpty()) {
                    return;
                }
                urls.add(new ImagePickInfo());
                pickAdapter.notifyItemInserted(urls.size() - 1);
                break;
            // Only an entry without an image opens the picker. Tapping an existing image does
            // nothing.
            case R.id.question_img:
                imagePickInfo = urls.get(index);
                if (imagePickInfo.getUrl() != null) {
                    if (!imagePickInfo.getUrl().trim().isEmpty()) {
                        return;
                    }
                }
                CloseKeyBoardUtil.closeKeyBoard(view);

                initBottomSheetDialog(view);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // photoFile and mImageUri are saved only as a pair, which is the shape onCreate expects
        // when restoring them.
        if (mImageUri != null && photoFile != null) {
            outState.putString("file", photoFile.getAbsolutePath());
            outState.putParcelable("uri", mImageUri);
            Log.i("TAG", "onSaveInstanceState: " + mImageUri + " ; file " + photoFile.getAbsolutePath());
        }
    }

    @Override
    public void uploadPhotoSuccess(String url) {
        for (ImagePickInfo info : urls) {
            if (info.getUrl() != null && info.getUploadUrl() == null) {
                info.setUploadUrl(url);
                break;
            }
        }
    }

    @Override
    public void uploadPhotoFailure() {

    }

    @Override
    public void modifySuccess(User user) {

    }

    @Override
    public void feedbackSuccess() {
        GoodToast.show(R.string.feedback_success);
        popBackStack();
    }

    @Override
    public void feedbackFailure() {
        GoodToast.show(R.string.feedback_failed);
        popBackStack();
    }

    @Override
    public void uplogSuccess(String logPath) {
        Log.i("QuestSubmitFragment", "uplogSuccess--");
        if (FileUtil.isFileExists(uploadFilePath)) {
            FileUtils.deleteFile(uploadFilePath);
        }
        List<File> files = FileUtil.listFilesInDir(GetPreferencesValue.getLogPath());
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteFile(file);
            }
        }
        feedbackInfo.setLog_url(logPath);
        feedbackPresenter.feedback(feedbackInfo);
    }

    @Override
    public void uplogFailure() {
        feedbackPresenter.feedback(feedbackInfo);
    }

    @Override
    public void requestBefore() {

    }

    @Override
    public void requestFailure() {

    }

    @Override
    public void onClick(View view) {

    }

    public void onViewClicked() {
        // Only entries with a non-empty uploaded URL are included. Images still uploading or whose
        // upload failed are left out. With two uploaded images this gives ["u1","u2"], and with
        // none it gives "[]".
        ArrayList<String> urlList = new ArrayList<>();
        for (ImagePickInfo picInfo : urls) {
            if (picInfo.getUploadUrl() != null && !picInfo.getUploadUrl().isEmpty()) {
                urlList.add(picInfo.getUploadUrl());
            }
        }
        Gson gson = new Gson();
        strEntity = gson.toJson(urlList);
        feedbackInfo.setPicture_url(strEntity);
        feedbackInfo.setContent(etQuestionContent.getText().toString());
        feedbackInfo.setContact(etFeedbackConnect.getText().toString());
        if (hasPermisson) {

            try {
                // The feedback is then sent from uplogSuccess, uplogFailure, the no-zip branch
                // of upLoadFile, or below if zipping fails.
                upLoadFile();
            } catch (Exception e) {
                Log.e("QuestSubmitFragment", e.toString());
                feedbackPresenter.feedback(feedbackInfo);
            }
        } else {
            feedbackPresenter.feedback(feedbackInfo);
        }
    }

    /**
     * The log buffer is flushed synchronously before zipping, so recent entries reach the files. A
     * failure to flush is only logged. The zip goes to a fixed cache path. If that file exists
     * after zipping, it is uploaded. Otherwise the report is sent directly. An IOException from
     * this method propagates to onViewClicked, which then sends the report without a log.
     */
    private void upLoadFile() throws IOException {
        Log.i("QuestSubmitFragment", "upLoadFile--");
        File logFile;
        String logPath = GetPreferencesValue.getLogPath();
        uploadFilePath = getContext().getCacheDir() + "/hx_mars/xLog.zip";
        try {
            Log.appenderFlush(true);
        } catch (Exception e) {
            Log.e("appenderFlush", e.toString());
        }
        FileUtil.createOrExistsFile(uploadFilePath);
        if (FileUtil.isFileExists(uploadFilePath)) {

            ZipUtil.zipFile(logPath, uploadFilePath);
        }
        if (FileUtil.isFileExists(uploadFilePath)) {
            logFile = FileUtils.getFileByPath(uploadFilePath);
            feedbackPresenter.uploadLog(logFile);
        } else {
            feedbackPresenter.feedback(feedbackInfo);
        }

    }
}
