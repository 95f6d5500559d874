/*
 * Declares VoiceService, a class with no fields or methods.
 */
package com.zaldenia.wisdomfh.service;

public class VoiceService {

}
