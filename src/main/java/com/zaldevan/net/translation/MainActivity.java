/*
 * Runs the main translation screen. Text arrives by typing, pasting or speech recognition, and the
 * floating button passes it to Translator. The reply comes back through translateCallback to
 * showResult, which shows it and stores a history record through AppHelper. The swap control flips
 * the direction kept in AppHelper.getTranType, and updateLanguageLabels reads that value back into
 * the labels and the language codes used for translation, recognition and TTS. onCreate must set
 * activity and prefs and bind the views before any handler runs, because every click path reads
 * those fields.
 */
package com.zaldevan.net.translation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.zaldevan.net.translation.speech.ResultCallback;
import com.zaldevan.net.translation.speech.TtsTask;
import com.zaldevan.net.translation.speech.Translator;
import com.zaldevan.net.translation.storage.AppHelper;
import com.zaldevan.net.translation.storage.HistoryRecord;
import com.zaldevan.net.translation.storage.PrefsStore;
import com.zaldevan.net.translation.ui.ExitDialog;
import com.zaldevan.net.translation.dialog.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
        ,View.OnClickListener,TextWatcher {

    /**
     * Same object as this, assigned in onCreate before any helper runs. Until then it is null, and
     * isNetworkAvailable reports no network.
     */
    private Activity activity;
    private boolean swapped=true;
    private ImageButton
            pasteButton, speechButton, speakSourceButton
        , clearButton, copyButton, shareButton
        , favoriteButton, speakResultButton;
    private LinearLayout swapLayout;
    private TextView swapLabel;
    private TextView sourceLangLabel, targetLangLabel;
    private EditText inputEdit;
    private TextView resultText;
    private LinearLayout resultLayout;
    /**
     * The language defaults are replaced in onCreate and again by updateLanguageLabels. inputText
     * holds the trimmed text last sent by the floating button, not what the edit box currently
     * shows.
     */
    private String sourceLang="en",targetLang="zh",inputText="";
    private PrefsStore prefs;
    private ExitDialog exitDialog;
    private AdView adView;

    /**
     * 翻译回调
     */
    ResultCallback translateCallback=new ResultCallback() {
        @Override
        public void onResult(String result) {
            showResult(result);
        }
    };

    /**
     * type 0 stores to history and 1 stores to bookmarks. The source text comes from inputText, so
     * a bookmark pairs the shown result with the text last submitted for translation. Before any
     * translation that text is empty.
     */
    private void saveHistory(int type,String result){

        HistoryRecord history=new HistoryRecord();
        //源文本
        history.setS_lan(inputText);
        //译文
        history.setT_lan(result);
        //类型 0中译英 1英译中
        if (sourceLang.equals(activity.getResources().getString(R.string.tts_lan_zh)))
            history.setT_type("0");
        else
            history.setT_type("1");
        //设置历史记录时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date nowDate=new Date (System.currentTimeMillis());
        history.setTime(formatter.format(nowDate));
        //记录类型，0 历史记录 1 收藏记录
        if (type==0)
            AppHelper.addHistory(history);
        else
            AppHelper.addBookmark(history);
    }

    /**
     * Copies the bundled dict asset to the given database path. Any exception is printed and
     * swallowed, so startup continues without it.
     */
    private void initDictionary()
    {
        try{
            String name = "dict";
            String path = "/data/data/com.zaldevan.net.sqentranslation/databases/dict";
            AppHelper.copyAssetDatabase(this,name,path);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog()
    {
        // A new dialog is built on each back press, and the field keeps only the newest one so its
        // listeners can dismiss it.
        exitDialog=new ExitDialog(MainActivity.this,prefs);
        exitDialog.setRateButton(getResources().getString(R.string.go_rate), new ExitDialog.RateClickListener() {
            @Override
            public void onRateClick() {
                exitDialog.dismiss();
                // Storing rate=1 makes onKeyDown finish directly on later back presses instead of
                // showing this dialog again.
                prefs.putInt("rate",1);
                finish();
                AppHelper.openInMarket(activity,activity.getPackageName());
            }
        });
        exitDialog.setExitButton(getResources().getString(R.string.lime_exit), new ExitDialog.ExitClickListener() {
            @Override
            public void onExitClick() {
                exitDialog.dismiss();
                finish();
            }
        });
        exitDialog.show();
    }

    /**
     * 获取Status的高度
     */
    private static int getStatusBarHeight(Context context) {
        // Looks up the platform's own status_bar_height dimension by name, because it is not
        // exposed as a public resource constant.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 设置状态栏和导航栏背景色
     */
    private void applyStatusBarStyle(){
        // Must run after setContentView, because both branches read child 0 of the content frame
        // as the root view.
        Window window = getWindow();
        int window_bcg_lime =getResources().getColor(R.color.window_bcg_lime);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, translucency is turned off and the layout is drawn behind the
            // bars. The window then paints the bar backgrounds itself in window_bcg_lime, and
            // fitsSystemWindows pads the root so content is not covered.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(window_bcg_lime);
            window.setNavigationBarColor(window_bcg_lime);
            ViewGroup contentView = findViewById(
                    android.R.id.content);
            View rootView = contentView.getChildAt(0);
            if (rootView != null) {
                rootView.setFitsSystemWindows(true);
            }
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // On KitKat the bars can only be made translucent, so a plain view one status-bar
            // height tall is added to the content frame as a colored strip behind the status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            ViewGroup contentView = findViewById(
                    android.R.id.content);
            View rootView = contentView.getChildAt(0);
            if (rootView != null) {
                rootView.setFitsSystemWindows(true);
            }
            View myTintView = new View(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
            myTintView.setLayoutParams(params);
            myTintView.setBackgroundColor(window_bcg_lime);
            contentView.addView(myTintView);
        }
    }

    /**
     * 检测网络
     */
    private boolean isNetworkAvailable() {
        // Reports true only when an active network exists and says it is available. A missing
        // activity or no active network gives false.
        if (activity != null) {
            ConnectivityManager cm = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }


    /**
     * 语言标签切换动画
     */
    private void animateSwap()
    {
        // All the animations share this 150 ms duration, so the label slides and the icon rotation
        // finish together.
        int duration=150;
        //切换语言标签
        TranslateAnimation sourceLangLabelOutAnimation = new TranslateAnimation(0,
                getResources().getDimensionPixelSize(R.dimen.default_translate_x),0,0);
        sourceLangLabelOutAnimation.setDuration(duration);
        sourceLangLabelOutAnimation.setFillAfter(true);
        sourceLangLabel.startAnimation(sourceLangLabelOutAnimation);
        TranslateAnimation targetLangLabelOutAnimation = new TranslateAnimation(0,
                -getResources().getDimensionPixelSize(R.dimen.default_translate_x),0,0);
        targetLangLabelOutAnimation.setDuration(duration);
        targetLangLabelOutAnimation.setFillAfter(true);
        targetLangLabel.startAnimation(targetLangLabelOutAnimation);

        TranslateAnimation sourceLangLabelTranslateAnimation = new TranslateAnimation(
                getResources().getDimensionPixelSize(R.dimen.default_translate_x),0
                ,0,0);
        sourceLangLabelTranslateAnimation.setDuration(duration);
        sourceLangLabelTranslateAnimation.setFillAfter(true);
        sourceLangLabel.startAnimation(sourceLangLabelTranslateAnimation);
        TranslateAnimation targetLangLabelTranslateAnimation = new TranslateAnimation(
                -getResources().getDimensionPixelSize(R.dimen.default_translate_x),0
                ,0,0);
        targetLangLabelTranslateAnimation.setDuration(duration);
        targetLangLabelTranslateAnimation.setFillAfter(true);
        targetLangLabel.startAnimation(targetLangLabelTranslateAnimation);

        //切换图标
        Animation rotateAnimation = AnimationUtils.loadAnimation(activity,
                R.animator.rotate_language_swap);
        rotateAnimation.setDuration(duration);
        swapLabel.startAnimation(rotateAnimation);
    }

    /**
     * 显示翻译结果，并存入历史记录
     */
    private void showResult(String result){
        // An empty result hides the result panel and raises a warning instead of saving an empty
        // history entry.
        if (!result.equals("")) {
            resultText.setText(result);
            resultLayout.setVisibility(View.VISIBLE);
            //将该条翻译记录存入历史
            saveHistory(0,result);
        } else {
            resultLayout.setVisibility(View.GONE);
            showNoResultAlert();
        }
    }

    /**
     * 初始化配置文件
     */
    private void initPrefs(){
        //设置数据
        prefs=new PrefsStore(activity,"conf_file");
    }

    /**
     * 更换语言侧边菜单标签
     * 并更换内置语言库，及语音识别语言库
     */
    private void updateLanguageLabels()
    {
        // Type 0 makes the tts_lan_zh code the source and AppHelper.getLocaleTitle the target. Any
        // other value reverses the pair, so the labels and the codes always change together.
        int tranType= AppHelper.getTranType(activity);
        if (tranType==0){
            //中
            sourceLangLabel.setText(activity.getResources().getString(R.string.idc_chinese));
            targetLangLabel.setText(activity.getResources().getString(R.string.idc_english));
            sourceLang=activity.getResources().getString(R.string.tts_lan_zh);
            targetLang=AppHelper.getLocaleTitle(activity);
        }else{
            //英
            sourceLangLabel.setText(activity.getResources().getString(R.string.idc_english));
            targetLangLabel.setText(activity.getResources().getString(R.string.idc_chinese));
            sourceLang=AppHelper.getLocaleTitle(activity);
            targetLang=activity.getResources().getString(R.string.tts_lan_zh);
        }
    }

    /**
     * 初始化控件
     */
    private void bindViews()
    {
        // Looks views up through activity, so this must run after onCreate sets that field and
        // after setContentView.
        pasteButton=activity.findViewById(R.id.paste_button);
        speechButton=activity.findViewById(R.id.speech_button);
        speakSourceButton=activity.findViewById(R.id.speak_source_button);
        clearButton=activity.findViewById(R.id.clear_button);
        copyButton=activity.findViewById(R.id.copy_button);
        shareButton=activity.findViewById(R.id.share_button);
        favoriteButton=activity.findViewById(R.id.favorite_button);
        speakResultButton=activity.findViewById(R.id.speak_result_button);
        swapLayout=activity.findViewById(R.id.swap_layout);
        swapLabel=activity.findViewById(R.id.swap_label);
        sourceLangLabel=activity.findViewById(R.id.source_lang_lable);
        targetLangLabel=activity.findViewById(R.id.target_lang_label);
        inputEdit=activity.findViewById(R.id.edit_input);
        resultText=activity.findViewById(R.id.result_text);
        resultLayout=activity.findViewById(R.id.result_layout);
        //设置点击监听器
        pasteButton.setOnClickListener((View.OnClickListener) activity);
        speechButton.setOnClickListener((View.OnClickListener) activity);
        speakSourceButton.setOnClickListener((View.OnClickListener) activity);
        clearButton.setOnClickListener((View.OnClickListener) activity);
        copyButton.setOnClickListener((View.OnClickListener) activity);
        shareButton.setOnClickListener((View.OnClickListener) activity);
        favoriteButton.setOnClickListener((View.OnClickListener) activity);
        speakResultButton.setOnClickListener((View.OnClickListener) activity);
        // Registers this activity as TextWatcher, so afterTextChanged can hide the old result when
        // the box is emptied.
        inputEdit.addTextChangedListener(this);
        swapLayout.setOnClickListener((View.OnClickListener) activity);
        //设置悬浮按钮
        FloatingActionButton floatingActionButton=findViewById(R.id.translate_fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is saved to inputText before translating, because saveHistory
                // later reads that field as the source text. Input made only of spaces counts as
                // empty and just shows a toast.
                inputText=inputEdit.getText().toString().trim();
                if (inputText==null || inputText.equals("")){
                    //未输入内容
                    Toast.makeText(activity
                            ,activity.getResources().getString(R.string.alert_no_input_content),Toast.LENGTH_SHORT).show();
                }else{
                    //发送翻译请求
                    translate(sourceLang,targetLang,inputText);
                }
            }
        });
    }

    /**
     * 加载广告视图
     */
    private void loadAds()
    {
        //初始化
        MobileAds.initialize(MainActivity.this,new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        //设置广告测试设备列表
        List<String> testDeviceIds = Arrays.asList(new String[]{"ABCDEF012345"});
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        //创建广告请求并加载广告
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void showNoResultAlert(){
        // Arguments map in showAlert's order: no cancel text, then confirm text, then title text,
        // with the cancel button and content both shown. The two listeners have empty bodies.
        showAlert(
                SweetAlertDialog.WARNING_TYPE,
                null,
                activity.getString(R.string.alert_title),
                activity.getString(R.string.alert_content),
                true,
                true,
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                    }
                },
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                    }
                }
        );
    }

    /**
     * 启动语音识别
     */
    private void startVoiceInput()
    {
         // Recognition is not started without a network, and only a toast is shown.
         if (!isNetworkAvailable()){
            //无网络
            Toast.makeText(activity,activity.getResources().getString(R.string.alert_network_unavailable),Toast.LENGTH_SHORT).show();
        }else{
             Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
             //intent 的配置
             intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                     RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
             // Asks for one candidate in sourceLang, so onActivityResult only needs to read index
             // 0.
             intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
             intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, sourceLang);
             intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,sourceLang);
             intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Record");
            try {
                // Request code 0 is the value onActivityResult checks to know this result came
                // from speech recognition.
                startActivityForResult(intent, 0);
            } catch (ActivityNotFoundException anf) {
                // Devices with no recognizer app would otherwise crash on startActivityForResult,
                // so the exception becomes a toast.
                Toast.makeText(activity, getResources().getString(R.string.alert_recognition_unavailable), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 显示Alert提示框show_alert
     * @param alert_type 提示框类型
     * @param sCancelText 取消按钮显示文本
     * @param sConfirmText 确认按钮显示文本
     * @param sTitleText 提示框标题文本
     * @param bCancel 是否显示取消按钮
     * @param bContent 是否显示内容文本
     * @param onCancel 点击取消之后的回调动作
     * @param onConfirm 点击确认之后的回调动作
     */
    public void showAlert(int alert_type,String sCancelText,String sConfirmText,String sTitleText,
                          boolean bCancel,
                          boolean bContent,
                          SweetAlertDialog.OnSweetClickListener onCancel,
                          SweetAlertDialog.OnSweetClickListener onConfirm)
    {
        // A fresh dialog per call, so settings from one alert never carry into the next.
        SweetAlertDialog pDialog=new SweetAlertDialog(activity);

        pDialog.changeAlertType(alert_type);
        pDialog.setCancelText(sCancelText);
        //是否显示取消按钮
        pDialog.showCancelButton(bCancel);
        pDialog.setConfirmText(sConfirmText);
        pDialog.setTitleText(sTitleText);
        pDialog.showContentText(bContent);
        pDialog.setCancelClickListener(onCancel);
        pDialog.setConfirmClickListener(onConfirm);

        pDialog.show();
    }

    private void translate(String fromLang,String toLang,String inputText)
    {
        // A new Translator is made for each request, and the result comes back only through
        // translateCallback.
        new Translator().translate(activity,fromLang,toLang,inputText,translateCallback);
    }


    /*==========================================================================*/
    /*==========================扩展类实现的方法==================================*/
    /*==========================================================================*/
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every edit, including clear_button's setText(""), so a blank or
        // whitespace-only box hides the old translation.
        if (inputEdit.getText().toString().trim().equals("")){
            resultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 语音识别结果回调
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 经过识别之后的语音结果数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled recognition, other request codes and null data are all ignored.
        if (requestCode==0 && resultCode==RESULT_OK && data!=null){
            //取得语音的字符串
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results.get(0)!=null && results.get(0)!=""){
                inputEdit.setText(results.get(0));
                // Puts the cursor after the recognized text, so typing continues at its end.
                inputEdit.setSelection(results.get(0).length());
            }
        }
    }

    /**
     * 按下返回键
     */
    @Override
    public void onBackPressed() {
        // Closing an open drawer consumes the back action, and only a closed drawer lets the
        // activity handle it.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.swap_layout:
                // Flips the stored direction first, then updateLanguageLabels reads it back.
                // Reversing these two steps would show the old direction.
                swapped=!swapped;
                int tranType= AppHelper.getTranType(activity);
                if (tranType==0){
                    AppHelper.setTranType(1);
                }else{
                    AppHelper.setTranType(0);
                }
                updateLanguageLabels();
                // Animates after the label text has changed, so the slide shows the new labels.
                animateSwap();
                break;
            case R.id.paste_button:
                //粘贴
                ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // Each early return leaves the input untouched: no clip, a clip that is not plain
                // text, or a first item with no text.
                if (!clip.hasPrimaryClip())return;
                ClipDescription description=clip.getPrimaryClipDescription();
                if (!description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))return;
                ClipData clipData=clip.getPrimaryClip();
                ClipData.Item item=clipData.getItemAt(0);
                CharSequence text=item.getText();
                if (text==null)return;
                inputEdit.setText(text);
                break;
            case R.id.speech_button:
                //语音识别
                startVoiceInput();
                break;
            case R.id.speak_source_button:
                //源的TTS
                if (inputEdit.getText().toString().trim().equals("")){
                    Toast.makeText(activity,activity.getResources().getString(R.string.alert_no_input_content),Toast.LENGTH_SHORT).show();
                }else{
                    String sourceTranslateText=inputEdit.getText().toString().trim();
                    // Speaks the trimmed input in sourceLang. The three strings are passed to
                    // TtsTask in this fixed order.
                    new TtsTask(activity).execute(new String[]{"tts.ecmp3"
                    ,sourceLang
                    ,sourceTranslateText});
                }
                break;
            case R.id.clear_button:
                //清除
                inputEdit.setText("");
                break;
            case R.id.copy_button:
                //复制结果
                ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                // Copies whatever the result view holds, so before any translation this copies its
                // initial text.
                cm.setText(resultText.getText());
                Toast.makeText(activity,activity.getResources().getString(R.string.alert_content_copied),Toast.LENGTH_SHORT).show();
                break;
            case R.id.share_button:
                //结果分享
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND);//设置分享动作
                share_intent.setType("text/plain");//设置分享内容的类型
                // The shared text is the app name, sharing_info and the package name, not the
                // translation itself.
                share_intent.putExtra(Intent.EXTRA_TEXT,
                    "["+activity.getString(R.string.app_name)+"]"+activity.getString(R.string.sharing_info)
                    +activity.getPackageName());//添加分享内容
                share_intent=Intent.createChooser(share_intent, activity.getString(R.string.share));
                activity.startActivity(share_intent);
                break;
            case R.id.favorite_button:
                //添加到收藏
                saveHistory(1,resultText.getText().toString().trim());
                Toast.makeText(activity,activity.getResources().getString(R.string.alert_bookmark_success),Toast.LENGTH_SHORT).show();
                break;
            case R.id.speak_result_button:
                //结果TTS
                String speakText=resultText.getText().toString().trim();
                // Speaks the result in targetLang, which updateLanguageLabels keeps paired with
                // sourceLang.
                new TtsTask(activity).execute(new String[]{"tts.ecmp3"
                        ,targetLang
                        ,speakText});
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only the back key is handled here, and false is returned for every key.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                // An open drawer takes the back key (onBackPressed closes it). Otherwise "rate"
                // defaults to 0, so the exit dialog appears until the user taps the rate button.
                if (((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)){
                    onBackPressed();
                }else if (prefs.getInt("rate",0)==0){
                    showExitDialog();
                }else{
                    finish();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Branches that need a specific target replace this empty intent, and the privacy branch
        // fills it in directly.
        Intent intent=new Intent();
        //历史和收藏将传递from参数给DataActivity.class
        //DataActivity 据此判断显示何种内容
        /*
				侧滑菜单中的分类

				1、历史记录
				2、我的收藏
				3、反馈建议
				4、分享给朋友
				5、去应用市场评论
				6、隐私政策
				 */
         if (id == R.id.nav_bookmark) {
            //代表重新定义，Class:DataActivity.class ,from=favorite
            intent=new Intent(activity,DataActivity.class);
            // DataActivity reads the "from" extra to decide whether to list bookmarks or history.
            intent.putExtra("from","favorite");
            activity.startActivity(intent);
        } else if (id == R.id.nav_history) {
             //代表重新定义，Class:DataActivity.class ,from=history
             intent=new Intent(activity,DataActivity.class);
             intent.putExtra("from","history");
             activity.startActivity(intent);
        } else if (id == R.id.nav_feedback) {
             //联系开发者
             Uri uri = Uri.parse("mailto:feedback@translator.example");
             // ACTION_SENDTO with a mailto URI limits the chooser to mail apps, with the subject
             // set to the feedback label.
             intent=new Intent(Intent.ACTION_SENDTO,uri);
             intent.putExtra(Intent.EXTRA_SUBJECT,activity.getString(R.string.nav_feedback));
             activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.nav_feedback)));
        }else if (id == R.id.nav_share) {
             Intent share_intent = new Intent();
             share_intent.setAction(Intent.ACTION_SEND);//设置分享动作
             share_intent.setType("text/plain");//设置分享内容的类型
             share_intent.putExtra(Intent.EXTRA_TEXT,
                     "["+activity.getString(R.string.app_name)+"]"+activity.getString(R.string.sharing_info)
                             +activity.getPackageName());//添加分享内容
             share_intent=Intent.createChooser(share_intent, activity.getString(R.string.share));
             activity.startActivity(share_intent);
        }else if(id==R.id.nav_rate){
             AppHelper.openInMarket(activity, getPackageName() );
        }else if(id==R.id.nav_privacy_policy){
             // Opens the privacy page in any app that can view the URL.
             intent.setData(Uri.parse("http://www.translator.example/privacy.html"));
             intent.setAction(Intent.ACTION_VIEW);
             activity.startActivity(intent);
         }


        // Every menu choice also closes the drawer. Returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //设置状态栏和导航栏背景色
        applyStatusBarStyle();

        // Must come before initDictionary, initPrefs and bindViews, since they all use activity.
        activity=this;
        //拷贝字典文件
        initDictionary();
        //初始化配置文件
        initPrefs();
        //初始化源和目标语言标签
        sourceLang=activity.getResources().getString(R.string.tts_lan_zh);
        targetLang=AppHelper.getLocaleTitle(activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state.
        toggle.syncState();
        //为菜单子项添加监听器
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        //初始化控件
        bindViews();

        //更换内置语言库，及语音识别语言库
        updateLanguageLabels();

        //加载广告视图
        adView=findViewById(R.id.adView);
        loadAds();
    }

    @Override
    protected void onDestroy() {
        //销毁广告视图
        if (adView!=null)adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        //暂停广告视图
        if (adView!=null)adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //启用广告视图
        if (adView!=null)adView.resume();
    }
}
