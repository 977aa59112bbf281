package com.quicksdk.apiadapter.yutang;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * The channel's real-name facts that QuickSDK reads: whether the user is an adult and the age.
 */
public class ExtendAdapter {
	private static final ExtendAdapter instance = new ExtendAdapter();
	private boolean adultChannel;
	private int ageChannel = -1;

	public static ExtendAdapter getInstance() {
		return instance;
	}

	public void setAdultChannel(boolean adult) {
		adultChannel = adult;
	}

	public boolean isAdultChannel() {
		return adultChannel;
	}

	public void setAgeChannel(int age) {
		ageChannel = age;
	}

	public int getAgeChannel() {
		return ageChannel;
	}

	/**
	 * Age in whole years today for a birthday written yyyy-MM-dd or yyyyMMdd; -1 when it can't be read.
	 */
	public int getAge(String birthday) {
		if (birthday == null) {
			return -1;
		}
		String pattern = birthday.length() == 8 ? "yyyyMMdd" : "yyyy-MM-dd";
		try {
			LocalDate born = LocalDate.parse(birthday, DateTimeFormatter.ofPattern(pattern));
			return Period.between(born, LocalDate.now()).getYears();
		} catch (DateTimeParseException e) {
			return -1;
		}
	}
}
