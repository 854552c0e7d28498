package com.cybelor.aoshoping.protocol;

/**
 * Declares no fields or methods, so an instance carries no data.
 */
public class BusinessNoticeInfoBean {
}
