/*
 * Declares an enum whose only member is the constant URL, with no fields or methods.
 */
package com.evvenia.gup.payment.ui.web;

public enum RouteKeys {

    URL;
}
