/*
 * Wraps the path of an uploaded voucher image in one public field.
 */
package com.example.ecrbtb.event;

/**
 * 图片上传成功
 */

public class UploadVoucherSuccessEvent {
    public String VoucherPath;
    public UploadVoucherSuccessEvent(String voucherPath) {
        VoucherPath = voucherPath;
    }
}
