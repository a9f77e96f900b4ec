/*
 * Connects the game SDK's help-desk interface to the AIHelp support library. At application create
 * it registers itself with the help registry. At activity create it takes the domain, app id and
 * default language from stored string data, lets a custom init param override them, reports init
 * start and initializes AIHelp. Success or failure is reported later, when the initialization
 * event arrives. The other methods convert the SDK's own types (language enum, event types, show
 * and user configs) into AIHelp's and forward the call. Every init report carries the single GA
 * context held in mBaseGAContext.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.HelpSDKs;
import com.alritra.gamesdk.api.AiHelpApi;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.model.HelpAcknowledgment;
import com.alritra.gamesdk.model.HelpAsyncEventListener;
import com.alritra.gamesdk.model.HelpEventType;
import com.alritra.gamesdk.model.HelpInitParam;
import com.alritra.gamesdk.model.HelpShowParam;
import com.alritra.gamesdk.model.HelpUserConfig;
import com.alritra.gamesdk.model.ServerLangEnum;
import com.alritra.gamesdk.util.GAContext;
import com.alritra.gamesdk.util.SDKGAReportProxy;
import com.alritra.gamesdk.util.SDKLog;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.LoginConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PublishCountryOrRegion;
import net.aihelp.event.Acknowledgment;
import net.aihelp.event.AsyncEventListener;
import net.aihelp.event.EventType;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

public class AiHelpSDK extends SDKBase implements SDKHelp, SDKIdentifier {
    /**
     * Tags each init report from this class with the channel type, update time and library
     * version.
     */
    private final GAContext mBaseGAContext = new GAContext()
            .setChannelType("aihelp")
            .setChannelUpdateTime("2024-10-16")
            .setChannelVersion("5.2.1");

    private final SDKGAReportProxy sdkgaReportProxy = new SDKGAReportProxy();

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        // Registers under "aihelp", the same string getSdkID returns.
        HelpSDKs.get().regist("aihelp", this);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        super.onActivityCreate(activity);
        // Stored string data gives the defaults. A non-null custom param replaces only the fields
        // it sets: an empty domain or app id keeps the stored value.
        HelpInitParam customInitParam = AiHelpApi.getInstance().getCustomInitParam();
        String appDomain = SDKWrapper.getInstance().getStringData("aihelp_domain");
        String appId = SDKWrapper.getInstance().getStringData("aihelp_appId");
        String defaultLanguage = SDKWrapper.getInstance().getStringData("aihelp_defaultLanguage");

        if (customInitParam != null) {
            // China mainland is checked first, so if both flags are set only CN support is added.
            if(customInitParam.isInChinaMainland()){
                AIHelpSupport.additionalSupportFor(PublishCountryOrRegion.CN);
            }else if(customInitParam.isInIndian()){
                AIHelpSupport.additionalSupportFor(PublishCountryOrRegion.IN);
            }
            if(!TextUtils.isEmpty(customInitParam.getAppDomain())) {
                appDomain = customInitParam.getAppDomain();
            }
            if(!TextUtils.isEmpty(customInitParam.getAppId())) {
                appId = customInitParam.getAppId();
            }
            // A language with no mapping yields "", which selects the three-argument initialize
            // below. For example, an unlisted enum constant hits the default branch, and
            // TextUtils.isEmpty("") is true.
            if(customInitParam.getDefaultLanguage() != null) {
                defaultLanguage = mapServerLanguageToAiHelper(customInitParam.getDefaultLanguage());
            }
        }
        // The start report comes before initialize, so the success or failure that handleInitEvent
        // reports later pairs with it.
        sdkgaReportProxy.reportInitStart(mBaseGAContext);
        if (TextUtils.isEmpty(defaultLanguage)) {
            AIHelpSupport.initialize(activity, appDomain, appId);
        } else {
            AIHelpSupport.initialize(activity, appDomain, appId, defaultLanguage);
        }
        // The init outcome arrives asynchronously as a JSON string, and handleInitEvent turns it
        // into a success or failure report.
        AIHelpSupport.registerAsyncEventListener(EventType.INITIALIZATION, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {
                handleInitEvent(s);
            }
        });
    }

    /**
     * A payload without "isSuccess" counts as a failure. Valid JSON reporting failure is sent with
     * code "-2" and its "message", and text that is not JSON is sent with code "-1" and the parse
     * error's message. For example, {"isSuccess":true} leads to reportInitSucc, while
     * {"message":"x"} leads to reportInitFail with "-2" and "x".
     */
    private void handleInitEvent(String s) {
        SDKLog.d("onActivityCreate, onAsyncEventReceived, s:" + s);
        try {
            JSONObject object = new JSONObject(s);
            boolean isSuccess = object.optBoolean("isSuccess", false);
            String message = object.optString("message");
            if (isSuccess) {
                sdkgaReportProxy.reportInitSucc(mBaseGAContext);
            } else {
                sdkgaReportProxy.reportInitFail(mBaseGAContext, "-2", message);
            }

        } catch (JSONException e) {
            sdkgaReportProxy.reportInitFail(mBaseGAContext, "-1", e.getMessage());
        }
    }

    /**
     * Converts the SDK language enum into the code string AIHelp expects. Chinese and Serbian
     * carry a region suffix and every other listed entry is a bare language code.
     */
    private String mapServerLanguageToAiHelper(ServerLangEnum lang) {
        switch (lang) {
            case RU://俄语
                return "ru";
            case AR://阿拉伯语
                return "ar";
            case ZH_CN://中文（简体）
                return "zh-CN";
            case ZH_TW://中文（繁体）
                return "zh-TW";
            case EN_US://英语
                return "en";
            case JA_JP://日语
                return "ja";
            case KO_KR://韩语
                return "ko";
            case VI_VN://越南语
                return "vi";
            case TL_PH://菲律宾语（他加禄语）
                return "tl";
            case NL_NL://荷兰语
                return "nl";
            case FR_FR://法语
                return "fr";
            case DE_DE://德语
                return "de";
            case IT_IT://意大利语
                return "it";
            case PT_PT://葡萄牙语
                return "pt";
            case ES_ES://西班牙语
                return "es";
            case BN_BD://孟加拉语
                return "bn";
            case HR_HR://克罗地亚语
                return "hr";
            case CS_CZ://捷克
                return "cs";
            case DA_DK://丹麦语
                return "da";
            case EL_GR://希腊语
                return "el";
            case HI_IN://印地语
                return "hi";
            case HU_HU://匈牙利语
                return "hu";
            case IN_ID://印尼语
                return "id";
            case MS_MY://马来语
                return "ms";
            case FA_IR://波斯语
                return "fa";
            case PL_PL://波兰语
                return "pl";
            case RO_RO://罗马尼亚语
                return "ro";
            case SR_RS://塞尔维亚语
                return "sr-SP";
            case SV_SE://瑞典语
                return "sv";
            case TH_TH://泰语
                return "th";
            case TR_TR://土耳其语
                return "tr";
            case FI_FI://芬兰语
                return "fi";
            case KM_KH://高棉语
                return "km";
            // Both onActivityCreate and updateLanguage receive this "" for unmapped constants.
            default:
                return "";
        }
    }

    @Override
    public void registerAsyncEventListener(HelpEventType eventType, HelpAsyncEventListener eventListener) {
        // Each listed SDK event type maps to the AIHelp event type of the same name. Constants not
        // listed leave type null.
        EventType type = null;
        switch (eventType) {
            case INITIALIZATION:
                type = EventType.INITIALIZATION;
                break;
            case USER_LOGIN:
                type = EventType.USER_LOGIN;
                break;
            case ENTERPRISE_AUTH:
                type = EventType.ENTERPRISE_AUTH;
                break;
            case SESSION_OPEN:
                type = EventType.SESSION_OPEN;
                break;
            case SESSION_CLOSE:
                type = EventType.SESSION_CLOSE;
                break;
            case MESSAGE_ARRIVAL:
                type = EventType.MESSAGE_ARRIVAL;
                break;
            case LOG_UPLOAD:
                type = EventType.LOG_UPLOAD;
                break;
            case URL_CLICK:
                type = EventType.URL_CLICK;
                break;
        }
        // Event types with no AIHelp counterpart are dropped without registering, so eventListener
        // is never called for them.
        if (type == null) return;
        // A final copy is needed because the anonymous listener below captures it.
        EventType finalType = type;
        AIHelpSupport.registerAsyncEventListener(type, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {
                // A caller's INITIALIZATION listener therefore still produces the init success or
                // failure report, and it does so before the caller's listener runs.
                if (finalType == EventType.INITIALIZATION) {
                    handleInitEvent(s);
                }
                if (eventListener != null) {
                    // Wraps AIHelp's acknowledgment in the SDK's own type. acknowledge does
                    // nothing when AIHelp passed none.
                    eventListener.onAsyncEventReceived(s, new HelpAcknowledgment() {
                        @Override
                        public void acknowledge(String s) {
                            if (acknowledgment != null) {
                                acknowledgment.acknowledge(s);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void show(HelpShowParam showParam) {
        // Only the entrance id and the welcome message are forwarded, and showParam must be
        // non-null.
        AIHelpSupport.show(new ApiConfig.Builder().setEntranceId(showParam.getEntranceId()).setWelcomeMessage(showParam.getWelcomeMsg()).build());
    }

    @Override
    public void setLoginUserInfo(HelpUserConfig userConfig) {
        // The profile is built first and then sent with the user id in a single login call.
        // userConfig must be non-null, and custom data is passed in its formatted form.
        UserConfig aiHelpUserConfig = new UserConfig.Builder()
                .setUserName(userConfig.getUserName())
                .setUserTags(userConfig.getUserTags())
                .setCustomData(userConfig.getFormatCustomData())
                .setServerId(userConfig.getServerId())
                .build();
        AIHelpSupport.login(new LoginConfig.Builder()
                .setUserId(userConfig.getUserId())
                .setUserConfig(aiHelpUserConfig)
                .build());
    }

    @Override
    public void logout() {
        AIHelpSupport.logout();
    }

    @Override
    public void resetUserInfo() {
        AIHelpSupport.resetUserInfo();
    }

    @Override
    public void updateLanguage(ServerLangEnum lang) {
        // An unmapped language sends "" to AIHelp.
        AIHelpSupport.updateSDKLanguage(mapServerLanguageToAiHelper(lang));
    }

    @Override
    public void fetchUnreadMessageCount() {
        AIHelpSupport.fetchUnreadMessageCount();
    }

    @Override
    public void uploadLog(String path) {
        // Only hands the path to AIHelp as its upload-log path; no upload is started here.
        AIHelpSupport.setUploadLogPath(path);
    }

    @Override
    public void close() {
        AIHelpSupport.close();
    }

    @Override
    public void enableLog() {
        AIHelpSupport.enableLogging(true);
    }

    @Override
    public String getSdkVersion() {
        return AIHelpSupport.getSDKVersion();
    }

    @Override
    public boolean isShowing() {
        return AIHelpSupport.isAIHelpShowing();
    }

    @Override
    public String getSdkID() {
        return "aihelp";
    }

    @Override
    public String getSdkRealVersion() {
        // Reports the version AIHelp gives at runtime, not the fixed version in mBaseGAContext.
        return getSdkVersion();
    }

    @Override
    public int getSdkBusinessVersion() {
        // A fixed value that does not depend on the library version.
        return 2;
    }
}
