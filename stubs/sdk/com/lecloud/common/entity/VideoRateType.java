/*
 * Stand-in for the LeCloud video cloud's VideoRateType: the download qualities.
 */
package com.lecloud.common.entity;

public enum VideoRateType {
	HIGH, STANDARD
}
