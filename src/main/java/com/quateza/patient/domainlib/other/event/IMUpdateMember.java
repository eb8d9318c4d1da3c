/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.quateza.patient.domainlib.other.event;

public class IMUpdateMember {

}
