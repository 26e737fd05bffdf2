package com.brasalia.qupingfang.bean;

/**
 * The video-cloud part of a Rescource; nothing reads it.
 */
public class LeTv {
}
