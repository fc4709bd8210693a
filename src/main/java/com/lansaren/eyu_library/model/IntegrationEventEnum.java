/*
 * The event integrations that can be named, with NONE as a choice.
 */
package com.lansaren.eyu_library.model;

public enum IntegrationEventEnum {
    SHU_SHU,
    FIREBASE,
    NONE
}
