package com.lorritec.app.parser;

/**
 * One employment type option of a multi-select dialog: the same shape as a job category.
 */
public class JobType extends JobCategory {
}
