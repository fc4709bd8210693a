/*
 * The ad integrations that can be named, with NONE as a choice.
 */
package com.lansaren.eyu_library.model;

public enum IntegrationAdEnum {
    TOPON,
    TT_AD,
    MAX,
    NONE
}
