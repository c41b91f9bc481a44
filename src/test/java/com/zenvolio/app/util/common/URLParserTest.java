/*
 * Checks URLParser's query reading: values after "=" come back as strings, a bare key yields null,
 * and a link with nothing before ":" is refused.
 */
package com.zenvolio.app.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class URLParserTest {

    @Test
    public void readsTheQueryOfAScannedLink() {
        URLParser parser = new URLParser("zenvolio://role?id=12&type=3&flag");
        assertEquals("12", parser.getParams("id"));
        assertEquals("3", parser.getParams("type"));
        // "flag" has no "=", so it carries no value.
        assertNull(parser.getParams("flag"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesALinkWithoutProtocol() {
        new URLParser(":a=1");
    }
}
