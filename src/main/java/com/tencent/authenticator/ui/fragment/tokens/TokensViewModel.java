/*
 * Holds two LiveData lists of token display models for the tokens screen and converts a
 * MobileToken into that display model. Both lists start empty. Nothing in this class fills them,
 * so callers either set new values or replace the holders. MobileTokenViewData collects
 * preformatted strings, colour resource ids and timing numbers from a MobileTokenWrapper, so the
 * view can bind them without further logic.
 */
package com.tencent.authenticator.ui.fragment.tokens;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quarevia.mobiletoken.bean.MobileToken;
import com.quarevia.mobiletoken.bean.wrapper.MobileTokenWrapper;
import com.tencent.authenticator.AppContext;
import com.tencent.authenticator.R;

import java.util.Arrays;
import java.util.List;

public class TokensViewModel extends ViewModel {


  private MutableLiveData<List<MobileTokenViewData>> mTopTokenListLiveData = new MutableLiveData<>();

  private MutableLiveData<List<MobileTokenViewData>> mTokensLiveData = new MutableLiveData<>();


  public TokensViewModel() {
    // Arrays.asList() with no arguments gives an empty fixed-size list. Observers therefore get an
    // empty list instead of null, and adding to that list throws UnsupportedOperationException.
    mTopTokenListLiveData.setValue(Arrays.asList());
    mTokensLiveData.setValue(Arrays.asList());
  }


  public MutableLiveData<List<MobileTokenViewData>> getTopTokenListLiveData() {
    return mTopTokenListLiveData;
  }

  public void setTopTokenListLiveData(
      MutableLiveData<List<MobileTokenViewData>> topTokenListLiveData) {
    mTopTokenListLiveData = topTokenListLiveData;
  }

  public MutableLiveData<List<MobileTokenViewData>> getTokensLiveData() {
    return mTokensLiveData;
  }

  public void setTokensLiveData(
      MutableLiveData<List<MobileTokenViewData>> tokensLiveData) {
    mTokensLiveData = tokensLiveData;
  }

  /**
   * The fields are package-private, so classes in this package read them directly. The defaults
   * are the colours for a token that has not expired and has more than 7 days left.
   */
  public static class MobileTokenViewData {

    String serialDesc;
    String passwordDesc;
    String labelDesc;
    String expiredTimeDesc;
    int passwordTextColorId = R.color.colorActive;
    int expiredTimeTextColorId = R.color.colorTextDefault;
    boolean isExpired;
    int timeStep;
    int progress;

    /**
     * Private, so instances come only from buildByMobileToken.
     */
    private MobileTokenViewData() {
    }

    public static MobileTokenViewData buildByMobileToken(MobileToken input) {
      MobileTokenViewData viewData = new MobileTokenViewData();
      MobileTokenWrapper wrapper = new MobileTokenWrapper(input);
      viewData.serialDesc = wrapper.getReadableSerial();
      viewData.passwordDesc = wrapper.getNewPassword();
      viewData.labelDesc = wrapper.getReadableLabel(AppContext.getInstance());
      viewData.expiredTimeDesc = wrapper.getReadableExpireTime(
          AppContext.getInstance());
      // The expiry text turns red when the token has expired or has 7 or fewer days left: 7 days
      // gives red, while 8 keeps the default colour.
      if (wrapper.isTokenExpired() || wrapper
          .getMobileTokenExpiredIntervalDays() <= 7) {
        viewData.expiredTimeTextColorId = R.color.colorTextRed;
      }
      // An expired token's password is shown in the default text colour instead of the active
      // colour.
      if (wrapper.isTokenExpired()) {
        viewData.passwordTextColorId = R.color.colorTextDefault;
      }
      viewData.timeStep = wrapper.getTarget().getTimeStep();
      // The cast narrows the remaining time to an int for the progress value.
      viewData.progress = (int) wrapper.getLeftTime();
      viewData.isExpired = wrapper.isTokenExpired();
      return viewData;
    }

  }

}
