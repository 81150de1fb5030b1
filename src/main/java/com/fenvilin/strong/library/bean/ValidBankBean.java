package com.fenvilin.strong.library.bean;

/**
 * The data of a bank check or a withdrawal; nothing in it is read.
 */
public class ValidBankBean {

}
