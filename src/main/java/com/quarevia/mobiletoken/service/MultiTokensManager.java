/*
 * Keeps the device's activated tokens in memory as a list loaded through the SQLite helper, and
 * runs activation, renaming, deletion and favorite-token lookup against that list and the
 * database. Activation starts by passing the activation string to the code parser. Codes of the
 * username/password type are held in fields until a second call brings credentials, which fetch
 * the token from the self-help service; other codes are saved at once. Activation saves and
 * deletions write the database first and then reload the whole list, while label changes edit the
 * loaded tokens in place. The favorite token is kept by digest in shared preferences and falls
 * back to the first token in the list.
 */
package com.quarevia.mobiletoken.service;

import android.content.Context;
import android.text.TextUtils;

import com.quarevia.mobiletoken.api.AsyncTaskResult;
import com.quarevia.mobiletoken.api.AsyncTaskService;
import com.quarevia.mobiletoken.bean.ActivateConfigs;
import com.quarevia.mobiletoken.bean.CommonActivatedCode;
import com.quarevia.mobiletoken.bean.MobileToken;
import com.quarevia.mobiletoken.bean.TOTPToken;
import com.quarevia.mobiletoken.bean.wrapper.CommonActivatedCodeWrapper;
import com.quarevia.mobiletoken.bean.wrapper.MobileTokenWrapper;
import com.quarevia.mobiletoken.helper.LogHelper;
import com.quarevia.mobiletoken.helper.SQLiteHelper;
import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.quarevia.mobiletoken.service.codeparser.CodeParser;
import com.quarevia.utils.DkError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 多令牌管理服务 <br>
 * 负责令牌激活,初始化等在内的令牌操作
 */
public class MultiTokensManager {
    /**
     * Single shared instance, created lazily by getInstance from the context of the first caller.
     */
    private static volatile MultiTokensManager instance;

    private Context mContext;
    private SQLiteHelper mSQLiteHelper;
    /**
     * Replaced, not edited, by initMobileTokens. A list a caller got earlier from getTokenList
     * keeps the tokens it had, and is not refreshed.
     */
    private volatile List<MobileToken> tokenList = new ArrayList<>();

    //临时保存的激活码和需要用户选择的激活码和令牌信息
    private CommonActivatedCode userPsdFinalActivateCode; //通过帐号密码方式确定最终激活的激活码
    /**
     * Built from the code being activated; the credentials call adds a login name and password to
     * it before handing it to the self-help service.
     */
    private ActivateConfigs activateConfigs;

    /**
     * 获取实例
     */
    public static MultiTokensManager getInstance(Context context) {
        if (instance == null) {
            instance = new MultiTokensManager(context);
        }
        return instance;
    }

    private MultiTokensManager(Context context) {
        // Only the application context is kept, so the long-lived instance does not hold the
        // component that first asked for it.
        this.mContext = context.getApplicationContext();
        init();
    }

    private void init() {
        mSQLiteHelper = SQLiteHelper.getInstance(mContext);
        // The helper assigned above must exist before this load, which reads every token through
        // it; after this the list is reloaded only after an activation save or a deletion.
        initMobileTokens();
    }

    /**
     * 第index个令牌
     *
     * @deprecated You need use any method else, or filter the resault with isFavoriteToken() ^_^
     * @see MobileToken#isFavoriteToken()
     */
    @Deprecated
    public MobileToken getMobileTokenIndexOf(int index) {
        // An index outside 0..size-1 gives null instead of throwing, and the index counts the
        // favorite token too.
        if (tokenList != null && tokenList.size() > index && index >= 0) {
            return tokenList.get(index);
        }
        return null;
    }

    /**
     * 根据令牌列表, 返回令牌数目
     */
    public int getMobileTokenCount() {
        // The count is taken only when the list is an ArrayList; a list of any other type reads as
        // zero tokens, and isMobileTokenValid follows the same result.
        if (tokenList != null && tokenList instanceof ArrayList) {
            return tokenList.size();
        }
        return 0;
    }


    /**
     * 判定激活令牌是否有效
     *
     * @return true--有激活令牌有效;
     *     false--没有激活令牌有效
     */
    public boolean isMobileTokenValid() {
        return (getMobileTokenCount() > 0);
    }

    public MobileTokenWrapper getFavoriteTokenWrapper() {
        return new MobileTokenWrapper(getFavoriteMobileToken());
    }

    /**
     * 获取当前的首选令牌 <br>
     *
     * @see SharedPreferenceHelper 调用了Sharedpreference {@link SharedPreferenceHelper}
     * @see MobileToken#isFavoriteToken()
     */
    public MobileToken getFavoriteMobileToken() {
        String favoriteTokenId = SharedPreferenceHelper.getFavoriteMobileTokenDigest();
        // An empty stored digest is replaced by the first token's digest before the lookup.
        favoriteTokenId = TextUtils.isEmpty(favoriteTokenId) ? tryInitFavoriteToken()
                : favoriteTokenId;
        // 从SharedPreference中得是信息的本地化设置，不用做sql查询。
        MobileToken result = findMobileTokenByDigest(favoriteTokenId);

        // A stored digest that matches no token falls back to the first token. With list [A, B]
        // and stored digest X, the lookup misses, A's digest is saved and A is returned. With an
        // empty list the fallback is an empty string, nothing is saved and null is returned.
        if (result == null) {
            favoriteTokenId = tryInitFavoriteToken();
            if (!TextUtils.isEmpty(favoriteTokenId)) {
                SharedPreferenceHelper.saveFavoriteMobileTokenDigest(favoriteTokenId);
            }
            result = findMobileTokenByDigest(favoriteTokenId);
        } else {
            // Writing the found digest back also stores the first-token fallback chosen above when
            // nothing was stored yet.
            SharedPreferenceHelper.saveFavoriteMobileTokenDigest(favoriteTokenId);
        }

        return result;
    }

    /**
     * 尝试初始化令牌 <br>
     *
     * @return 假如令牌信息有效 取第一个令牌 否则返回空字符串
     */
    private String tryInitFavoriteToken() {
        if (tokenList != null && tokenList.size() > 0) {
            return tokenList.get(0).getDigest();
        } else {
            return "";
        }
    }

    /**
     * 根据Digest找到相关MobileToken
     *
     * @param digest MobileToken's digest
     * @return MobileToken or null
     */
    public MobileToken findMobileTokenByDigest(final String digest) {
        MobileToken mt = null;
        if (TextUtils.isEmpty(digest)) {
            return mt;
        }
        if (null != tokenList) {
            for (MobileToken mobileToken : tokenList) {
                // Digests compare ignoring case, and the first match in list order wins.
                if (mobileToken.getDigest().equalsIgnoreCase(digest)) {
                    mt = mobileToken;
                    break;
                }
            }
        }
        return mt;
    }

    /**
     * 激活的第一步，解析激活码
     * @param activatedCodeStr 激活码字符串
     */
    public Observable<AsyncTaskResult<CommonActivatedCode>>parseActivateCodeStr(String activatedCodeStr){
        CommonActivatedCode commonActivatedCode = null;
        try {
            // Parsing runs now, on the caller's thread, not at subscription; any exception from
            // the parser, including the one for an empty or malformed code, becomes the
            // invalid-code result.
            commonActivatedCode = CodeParser.getInstance().parse(activatedCodeStr);

            AsyncTaskResult<CommonActivatedCode> asyncResult = new AsyncTaskResult<>(DkError.SUCCESS, commonActivatedCode);
            return Observable.just(asyncResult);
        } catch (Exception e) {
            LogHelper.d("ActivationCode is invalid.");
            AsyncTaskResult<CommonActivatedCode> asyncResult = new AsyncTaskResult<>(DkError.ERROR_CODE_WITH_INVALID_ACTIVATION_CODE);
            return Observable.just(asyncResult);
        }
    }

    /**
     * 激活(解析激活码后，如果激活方式是帐号密码的，需要再输入帐号密码才能激活)<br>
     * 通过激活码的类型区分激活的方式
     */
    public Observable<AsyncTaskResult<TOTPToken>> activate(String activatedCodeStr) {
        CommonActivatedCode commonActivatedCode = null;
        try {
            // This is also parsed eagerly; the branch chosen below then returns an Observable that
            // does its work on subscription.
            commonActivatedCode = CodeParser.getInstance().parse(activatedCodeStr);
            CommonActivatedCodeWrapper wrapper = new CommonActivatedCodeWrapper(commonActivatedCode);

            // A code the parser accepts can still fail the wrapper's check, and it gets the same
            // invalid-code error as a parse failure.
            if (wrapper.isCodeValid()) {
                LogHelper.d("Activation Method is " + commonActivatedCode.getActivationMethod());
                if (wrapper.isUsernamePasswordActivationType()) {
                    return activateByUsernamePasswordActivationType(commonActivatedCode);
                } else {
                    return activateByDefaultType(commonActivatedCode);
                }
            } else {
                LogHelper.d("ActivationCode is invalid.");
                AsyncTaskResult<TOTPToken> asyncResult = new AsyncTaskResult<>(DkError.ERROR_CODE_WITH_INVALID_ACTIVATION_CODE);
                return Observable.just(asyncResult);
            }
        } catch (Exception e) {
            LogHelper.d("ActivationCode is invalid.");
            AsyncTaskResult<TOTPToken> asyncResult = new AsyncTaskResult<>(DkError.ERROR_CODE_WITH_INVALID_ACTIVATION_CODE);
            return Observable.just(asyncResult);
        }
    }

    /**
     * 如果是帐号密码激活类型，需要输入帐号密码后方可正式激活
     */
    private Observable<AsyncTaskResult<TOTPToken>> activateByUsernamePasswordActivationType(
            CommonActivatedCode commonActivatedCode) {
        // The code and its configs are stored only when the returned Observable is subscribed. The
        // SUCCESS result carries no token; it signals that a login name and password are needed
        // for the three-argument activate.
        return Observable.fromCallable(() -> {
            //返回给客户端，要求用户输入帐号密码。
            //把激活码暂时保存下来
            userPsdFinalActivateCode = commonActivatedCode;
            activateConfigs = new ActivateConfigs(commonActivatedCode);
            return new AsyncTaskResult<>(DkError.SUCCESS);
        });
    }

    /**
     * 软令牌默认激活方式为:激活码中包含所有配置信息,只进本地激活,无需连接网络进行自助激活
     */
    public Observable<AsyncTaskResult<TOTPToken>> activateByDefaultType(
            CommonActivatedCode commonActivatedCode) {

        // Saving happens on subscription, and the result carries the parsed code's token whether
        // or not the save succeeded, so callers must check the error code first.
        return Observable.fromCallable(() -> new AsyncTaskResult<>(activateProgress(commonActivatedCode) ?
                DkError.SUCCESS : DkError.ERROR_CODE_WITH_CAN_NOT_SAVE_TOKEN_DATA, commonActivatedCode.getToken()));
    }

    /**
     * 输入帐号密码后最终确定的激活码.<br>
     * 通过自助激活获取令牌后在本地激活
     */
    public Observable<AsyncTaskResult<String>> activate(CommonActivatedCode commonActivatedCode,
                                                        String loginName,
                                                        String password) {
        //要把原来的激活码地址缺失的项，补充上。
        userPsdFinalActivateCode = commonActivatedCode;
        // Both fields are set right away, before subscription, so the configs sent below carry the
        // given credentials.
        activateConfigs = new ActivateConfigs(commonActivatedCode);
        activateConfigs.setLoginName(loginName);
        activateConfigs.setPassword(password);
        // subscribeOn moves the self-help request to the IO scheduler; the flatMap, including the
        // database save, runs on whichever thread the service emits on.
        return AsyncTaskService.getInstance().activateBySelfHelp(activateConfigs).
                subscribeOn(Schedulers.io()).flatMap(result -> {
            if (result.isSuccess()) {
                try {
                    // The service result is the token as JSON text; text that is not a JSON
                    // object, or a token the TOTPToken constructor rejects, ends in the
                    // parse-error result below.
                    JSONObject token = new JSONObject(result.getResult());

                    //缺少expireTime字段时补上空值
                    if(!token.has("expireTime")){
                        token.put("expireTime", "");
                    }

                    TOTPToken totpToken = new TOTPToken(token);
                    // The parameter, not the field, receives the token, so another call that
                    // replaces userPsdFinalActivateCode meanwhile does not change which code is
                    // activated.
                    commonActivatedCode.setToken(totpToken);
                    boolean activateRet = activateProgress(commonActivatedCode);

                    // A failed save maps to the save error, which is separate from the parse error
                    // returned when building the token throws.
                    return Observable.just(new AsyncTaskResult<>(activateRet ? DkError.SUCCESS : DkError.ERROR_CODE_WITH_CAN_NOT_SAVE_TOKEN_DATA));
                } catch (Exception e) {
                    LogHelper.e(e);
                    return Observable.just(new AsyncTaskResult<>(DkError.ERROR_CODE_WITH_CAN_NOT_PARSE_TOKEN_DATA));
                }
            } else {
                // An unsuccessful service result is passed on unchanged, keeping the service's own
                // error code.
                return Observable.just(result);
            }
        });
    }

    private boolean activateProgress(CommonActivatedCode commonActivatedCode) {
        return activateByCode(commonActivatedCode);
    }

    /**
     * @return 激活成功与否：成功 true, 失败 false
     */
    private boolean activateByCode(CommonActivatedCode commonActivatedCode) {
        boolean activated = false;
        try {
            // The row is written first, then the new token's digest becomes the favorite, and the
            // list is reloaded last so that it contains the token just saved.
            mSQLiteHelper.updateDataByActivatedCode(commonActivatedCode);

            syncSaveFavoriteTokenInfo(commonActivatedCode.getDigest());

            initMobileTokens();

            activated = true;
        } catch (Exception e) {
            // Any exception in these steps gives false, and steps that already finished are not
            // undone.
            e.printStackTrace();
        }
        return activated;
    }
    /**
     * The digest is stored without checking that a token has it; getFavoriteMobileToken falls back
     * to the first token when none does.
     */
    public void syncSaveFavoriteTokenInfo(String favoriteDigest) {
        SharedPreferenceHelper.saveFavoriteMobileTokenDigest(favoriteDigest);
    }
    //初始化tokenList
    private void initMobileTokens() {
        tokenList = mSQLiteHelper.getAllMobileTokens();
    }

    /**
     * 根据激活的tokens列表的index修改名称,主要用于界面列表修改
     *
     * @param tokenIndex token列表的索引[0...N-1],但不包含首选token
     * @param label      新的labelname(备注名)
     * @deprecated is used for mainlist only.<br> Recommend <br>
     *     {@link #updateMobileTokenLabel(MobileToken, String)} <br>
     *     {@link #updateMobileTokenLabel(String, String, String)} <br>
     */
    @Deprecated
    public boolean updateMobileTokenLabelByTokenIndex(int tokenIndex, String label) {
        // The index counts only non-favorite tokens. With [A (favorite), B, C], index 0 renames B.
        // With a single token the filtered list is empty, so false is returned.
        MobileToken mobileToken = getTokenInListWithoutTopTokenOfIndex(tokenIndex);
        if (mobileToken == null) {
            return false;
        }
        return updateMobileTokenLabel(mobileToken.getServiceId(),
                mobileToken.getSerial(),
                label);
    }

    public boolean updateMobileTokenLabel(final MobileToken mobileToken, String label) {
        if (mobileToken != null) {
            return updateMobileTokenLabel(mobileToken.getServiceId(),
                    mobileToken.getSerial(),
                    label);
        } else {
            return false;
        }
    }

    /**
     * 根据serviceId和tokenSerial修改Label（备注名）<br>
     * 需要Sqlite的update;
     */
    public boolean updateMobileTokenLabel(String serviceId, String serial, String label) {
        // An empty label is refused, so this method cannot clear a label.
        if (TextUtils.isEmpty(serviceId)
                || TextUtils.isEmpty(serial)
                || TextUtils.isEmpty(label)) {
            return false;
        }
        boolean tokenFound = false;

        try {
            // The database is written before memory; if the write throws, the loop is skipped and
            // false is returned.
            mSQLiteHelper.saveMobileTokenLabel(serviceId, serial, label);

            //在内存中找出对应serviceId和serial的MobileToken了
            for (int i = 0; i < tokenList.size(); ++i) {
                MobileToken mobileToken = getMobileTokenIndexOf(i);
                if (mobileToken != null) {
                    if (serviceId.equalsIgnoreCase(mobileToken.getServiceId())
                            && serial.equalsIgnoreCase(mobileToken.getSerial())) {
                        mobileToken.setTokenLabel(label);
                        tokenFound = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tokenFound;
    }

    /**
     * 根据ServiceId和Serial删除某个Token
     *
     * @return TRUE-如果删除的结果为true;
     *     FALSE-如果删除的结果为false,有可能是对应令牌的serviceId、Serial不存在
     */
    public boolean deleteMobileToken(MobileToken mobileToken) {
        // A null token counts as deleted and touches neither the database nor the list.
        if (mobileToken == null) {
            return true;
        }
        // The list is reloaded after the delete whatever its result, so it matches the database
        // either way.
        boolean resultOfSQL = mSQLiteHelper.deleteMobileToken(mobileToken.getServiceId(),
                mobileToken.getSerial());
        //重新从数据库加载令牌列表
        initMobileTokens();
        return resultOfSQL;
    }

    /**
     * tricky 令牌列表
     *
     * @see #getTokenListWithoutFavoriteToken()
     */
    @Deprecated
    public List<MobileToken> getTokenList() {
        return tokenList;
    }

    /**
     * 返回出<code>tokenList</code>中非首选令牌的列表
     */
    public List<MobileToken> getTokenListWithoutFavoriteToken() {
        ArrayList<MobileToken> list = new ArrayList<MobileToken>();
        // With one token or none this returns an empty list, even when that single token is not
        // the favorite; with two or more, each token not flagged as favorite is kept in list
        // order.
        if (tokenList != null && (tokenList.size() > 1)) {
            for (MobileToken mobileToken : tokenList) {
                if (!mobileToken.isFavoriteToken()) {
                    list.add(mobileToken);
                }
            }
        } else {
            return list;
        }
        return list;
    }

    /**
     * 返回出<code>tokenList</code>中除首选令牌外的第N个令牌token
     *
     * @param tokenIndex 列表第N个位置
     */
    public MobileToken getTokenInListWithoutTopTokenOfIndex(int tokenIndex) {
        // A new filtered list is built on every call, so the index follows the current tokenList
        // and favorite flags; out-of-range or negative indexes give null.
        List<MobileToken> tokens = getTokenListWithoutFavoriteToken();
        if (tokens != null && tokens.size() > tokenIndex && tokenIndex >= 0) {
            return tokens.get(tokenIndex);
        }
        return null;
    }
}
