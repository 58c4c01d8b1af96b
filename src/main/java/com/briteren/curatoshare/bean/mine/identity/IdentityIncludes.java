/*
 * Holds the linked EnterpriseBean under the capitalized field name Enterprise.
 */
package com.briteren.curatoshare.bean.mine.identity;

public class IdentityIncludes {

    public EnterpriseBean Enterprise;

}
