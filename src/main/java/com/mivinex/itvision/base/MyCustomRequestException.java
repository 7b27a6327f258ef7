/*
 * A DataDroid custom request exception that carries only a message.
 */
package com.mivinex.itvision.base;

import com.foxykeep.datadroid.exception.CustomRequestException;

public class MyCustomRequestException extends CustomRequestException {

    public MyCustomRequestException(String message) {
        super(message);
    }

}
