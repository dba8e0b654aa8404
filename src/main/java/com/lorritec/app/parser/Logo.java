package com.lorritec.app.parser;

/**
 * A user's logo object. No caller reads its contents, so it keeps none.
 */
public class Logo {
}
