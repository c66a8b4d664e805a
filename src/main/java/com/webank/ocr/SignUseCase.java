package com.webank.ocr;

/**
 * Obtaining the order's signature from the business server; the pages hand the signature in with
 * the order, so the manager keeps no instance of it yet.
 */
public class SignUseCase {
}
