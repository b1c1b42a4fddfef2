/*
 * Orders license tokens by login time, earliest first; anything that is not a LicenseToken
 * compares as equal.
 */
package com.privevel.isuite.license;

import java.util.Comparator;

public class LicenseComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        if (!(o1 instanceof LicenseToken) || !(o2 instanceof LicenseToken)) {
            return 0;
        }
        LicenseToken token = (LicenseToken) o1;
        LicenseToken token2 = (LicenseToken) o2;
        // Example: login times 100 and 200 give -1.
        return token.getLoginTime() > token2.getLoginTime() ? 1 : (token.getLoginTime() < token2.getLoginTime() ? -1 : 0);
    }
}
