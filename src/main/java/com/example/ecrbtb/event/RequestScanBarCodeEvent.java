package com.example.ecrbtb.event;

/**
 * 请求扫描条码
 */

public class RequestScanBarCodeEvent {
}
