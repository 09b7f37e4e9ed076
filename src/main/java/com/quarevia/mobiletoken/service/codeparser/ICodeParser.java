package com.quarevia.mobiletoken.service.codeparser;

import com.quarevia.mobiletoken.bean.CommonActivatedCode;

/**
 * Implemented by the routing CodeParser and by both format parsers it chooses between.
 */
public interface ICodeParser {
    /**
     * 解析激活码,返回{@link CommonActivatedCode}实例
     * @param str            要解析的字符串
     * @return {@link CommonActivatedCode}
     * @throws IllegalArgumentException 当激活码校验不通过时抛出
     */
    CommonActivatedCode parse(String str) throws IllegalArgumentException;
}
