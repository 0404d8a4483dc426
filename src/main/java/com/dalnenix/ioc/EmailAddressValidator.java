/*
 * Accepts text as an email address whenever it contains "@", so "@" alone passes.
 */
package com.dalnenix.ioc;

public class EmailAddressValidator implements ValidationEditText.Validator {
    @Override
    public boolean validate(String text) {
        return text.contains("@");
    }
}
