// Stand-in for the DatePicker library (cn.aigestudio.datepicker.cons.DPMode): how days are picked.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    /** A tap on a day picks it and reports it. */
    SINGLE
}
