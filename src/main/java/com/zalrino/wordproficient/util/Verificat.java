/*
 * Validates a registration form (account, password and confirmation) and returns "phone" or
 * "email" to say how the account is identified, or null. On the first problem found, it shows a
 * toast and usually focuses the offending field. emailFormat and phoneFormat decide the account
 * type.
 */
package com.zalrino.wordproficient.util;

import android.content.Context;
import android.widget.EditText;

import com.example.wordproficient.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Verificat {
	/**
	 * An empty account or password only shows a toast and returns the still-null reg_method. An
	 * account that is neither numeric nor an email also leaves reg_method null while the password
	 * checks still run.
	 */
	public static String Verification(Context ctx, EditText username,
			EditText et_pwd,EditText et_pwd2) {
		String account=username.getText().toString().trim();
		String str_pwd=et_pwd.getText().toString().trim();
		String str_pwd2=et_pwd2.getText().toString().trim();
		String reg_method=null;
		// Counts prefixes that did not match. Example: with three prefixes and none matching, j is
		// 3 at the third mismatch, so the account is rejected. Any single match keeps j from
		// reaching the length when it is tested.
		int j = 1;
		if (account.length()==0||str_pwd.length()==0) {
			Toast_Util.ToastString(ctx, "用户名和密码不能为空");
		}else {
			if (phoneFormat(account)) {
				// Numeric accounts must be exactly 11 digits, which also makes the three-character
				// prefix below safe to take.
				if (account.length() != 11) {
					Toast_Util.ToastString(ctx, R.string.illegal_phone_number);
					username.setFocusable(true);
					username.requestFocus();
					return null;
				} else if (!(phoneFormat(account))) {
					Toast_Util.ToastString(ctx, R.string.illegal_phone_number);
					username.setFocusable(true);
					username.requestFocus();
					return null;
				} else {
					//判断手机号是否在指定手机号段
					for (int i = 0; i < Configure.phone_nunber.length; i++) {
						if (!(Configure.phone_nunber[i].equals(account
								.substring(0, 3)))) {
							if (j == Configure.phone_nunber.length) {
								Toast_Util.ToastString(ctx,
										R.string.illegal_phone_number);
								username.setFocusable(true);
								username.requestFocus();
								return null;
							}
							j++;
						}

					}
				}
				reg_method="phone";
			}else if (emailFormat(account)) {
				// Email accounts longer than 30 characters are rejected.
				if (account.length() > 30) {
					Toast_Util.ToastString(ctx, "");
					return null;
				}
				reg_method="email";
			} else {
				Toast_Util.ToastString(ctx, "非法的用户名格式");
				
			}
			if (str_pwd.equals("")) {
				et_pwd.setFocusable(true);
				Toast_Util.ToastString(ctx,
						R.string.inputpasswordisnull);
				et_pwd.requestFocus();
				return null;
			} else if (!(str_pwd.length() >= 6 && str_pwd.length() <= 16)) {//密码只能是6-16位
				et_pwd.setFocusable(true);
				et_pwd.requestFocus();
				Toast_Util.ToastString(ctx,
						R.string.inputpasswordlength);
				return null;
			} else {

				if (str_pwd2.equals("")) {
					et_pwd2.setFocusable(true);
					et_pwd2.requestFocus();
					Toast_Util.ToastString(ctx,
							R.string.inputpasswordisnull2);
					return null;
				} else if (!(str_pwd2.length() >= 6 && str_pwd2.length() <= 16)) {
					et_pwd2.setFocusable(true);
					et_pwd2.requestFocus();
					Toast_Util.ToastString(ctx,
							R.string.inputpasswordlength2);
					return null;
				} else {
					// The confirmation must equal the password exactly, after trimming.
					if (!str_pwd.equals(str_pwd2)) {
						et_pwd2.setFocusable(true);
						et_pwd2.requestFocus();
						Toast_Util.ToastString(ctx,
								R.string.passwordnomatch);
						return null;
					}
				}
			}
		}
		
		return reg_method;

	}

	public static boolean emailFormat(String email) {
		boolean tag = true;
		boolean result=false;
		// Quick precheck: the string needs an '@' and a '.' that are not at index 0 before the
		// regex runs.
		if ((email.lastIndexOf('@') > 0) && (email.lastIndexOf('.') > 0)) {
			// The class [_|\.] also admits '|' as a separator in the local part; each domain label
			// is alphanumeric with at most one hyphenated part, and the top-level domain has two
			// or more letters.
			final String pattern1 = "^([a-z0-9A-Z]+[_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			final Pattern pattern = Pattern.compile(pattern1);
			final Matcher mat = pattern.matcher(email);
			if (!mat.find()) {
				tag = false;
			}
			result=tag;
		}
		return result;
	}

	public static boolean phoneFormat(String phone) {
		boolean tag = true;
		// Digits only; an empty string fails because + needs at least one digit.
		final String pattern1 = "^[0-9]+$";
		final Pattern pattern = Pattern.compile(pattern1);
		final Matcher mat = pattern.matcher(phone);
		if (!mat.find()) {
			tag = false;
		}
		return tag;
	}
	

}
