package com.quarevia.mobiletoken.service.codeparser;

import android.text.TextUtils;

import com.quarevia.mobiletoken.bean.CommonActivatedCode;

/**
 * {@link CodeParser} Singleton <br>
 * 解析传入的激活码,产生<code>CommonActivatedCode</code>对象 <br>
 */
public class CodeParser implements ICodeParser {
    private static volatile CodeParser instance;

    private CodeParser() {

    }

    public static CodeParser getInstance() {
        if (instance == null) {
            synchronized (CodeParser.class) {
                if (instance == null) {
                    instance = new CodeParser();
                }
            }
        }
        return instance;
    }

    @Override
    public CommonActivatedCode parse(String str) throws IllegalArgumentException {
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("The code is empty");
        }

        CommonActivatedCode result = null;

        // The prefix test is case-sensitive and runs on the trimmed text, but the untrimmed string
        // is what gets parsed; an upper-case OTPAUTH prefix goes to the DKey parser.
        if (str.trim().startsWith(StandardCodeParser.OTP_SCHEME + "://" + StandardCodeParser.TOTP + "/")) {
            result = new StandardCodeParser().parse(str);
        } else {
            result = new DkeyCodeParser().parse(str);
        }
        return result;
    }
}
