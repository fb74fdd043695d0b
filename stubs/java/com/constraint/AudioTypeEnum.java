// Stand-in for the speech-scoring SDK's option enum com.constraint.AudioTypeEnum (the SDK is not available).
package com.constraint;

public enum AudioTypeEnum { WAV, MP3 }
