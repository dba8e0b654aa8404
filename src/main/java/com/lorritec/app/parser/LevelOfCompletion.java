package com.lorritec.app.parser;

/**
 * One level-of-completion option: the same shape as an education type (sid, value).
 */
public class LevelOfCompletion extends EducationType {
}
