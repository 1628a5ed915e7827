/*
 * Gson-bound wrapper carrying a single Logo string from a response.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

/**
 * 供应商Logo
 */
public class SupplierLogo {

    @Expose
    public String Logo;
}
