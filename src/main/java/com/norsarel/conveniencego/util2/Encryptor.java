/*
 * Encrypts and decrypts strings with a key tied to the device. Each call derives a 128-bit key by
 * PBKDF2 from the device's ANDROID_ID and the class salt, encrypts with the provider's default AES
 * transformation, and writes the bytes as upper-case hex. Decryption reverses each step with the
 * same derivation. The public encrypt and decrypt never throw: after logging the exception,
 * encrypt returns its input unchanged and decrypt returns an empty string.
 */
package com.norsarel.conveniencego.util2;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.norsarel.conveniencego.util.Logger;

public class Encryptor
{
	private static final String TAG = Encryptor.class.getSimpleName();

	/**
	 * Used both as the PBKDF2 salt and, through orDefaultPassword, as the fallback password.
	 * Changing it makes every previously stored cipher text undecryptable.
	 */
	private static byte[] salt = "SALT_PLACEHOLDER".getBytes();

	private Context context;

	public Encryptor(Context context)
	{
		this.context = context;
	}

	/**
	 * Converts a byte array to hex
	 * 
	 * @param bytes
	 *            the array of bytes to be converted
	 * @return the hex conversion of bytes
	 */
	private String toHex(byte[] bytes)
	{
		String encryptedData = "";
		if (bytes == null)
		{
			encryptedData = "";
		}
		else
		{
			StringBuffer buf = new StringBuffer(bytes.length * 2);
			for (int ix = 0; ix < bytes.length; ++ix)
			{
				appendHex(buf, bytes[ix]);
			}
			encryptedData = buf.toString();
		}

		return encryptedData;
	}

	/**
	 * Converts a byte to hexadecimal
	 * 
	 * @param sb
	 *            the StringBuffer that the hex value of b will be appended to
	 * @param b
	 *            the byte to be converted to hex
	 */
	private void appendHex(StringBuffer sb, byte b)
	{
		final String HEX = "0123456789ABCDEF";
		// Each byte becomes exactly two characters, high nibble first, so fromHex can read the
		// pairs back. Byte -1 gives (b >> 4) & 0x0f = 15 and b & 0x0f = 15, that is "FF", and byte
		// 10 gives "0A". The mask after the shift drops the sign bits that >> copies in for
		// negative bytes.
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	/**
	 * Encrypts clear text using an AES cipher
	 * 
	 * @param rawKey
	 *            the key used for the algorithm
	 * @param clear
	 *            the clear text to encrypt
	 * @return the encrypted text
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private byte[] encryptAes(byte[] rawKey, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(clear);
	}

	/**
	 * Derives a 128-bit key for use in encrypting / decrypting using a block cipher
	 * 
	 * @param passwordSource
	 *            the password from which the key is derived
	 * @return 128-bit key derived from passwordSource
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	private byte[] deriveKey(char[] passwordSource) throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		SecretKeyFactory keyFactory;
		// The factory name depends on the API level. Encryption and decryption both go through
		// this method, so the same device derives the same key for both.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			keyFactory=SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit");
		}else{
			keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		}
		 // 1500 iterations and a 128-bit length give a 16-byte key, which makes the cipher
		 // AES-128.
		 KeySpec keySpec = new PBEKeySpec(passwordSource, salt, 1500, 128);
		 SecretKey key = keyFactory.generateSecret(keySpec);
		return key.getEncoded();
	}

	/**
	 * Encrypts input string using a block cipher with the given password
	 * 
	 * @param password
	 *            the key used for the algorithm - if null, default password is used
	 * @param clearString
	 *            the clear text to encrypt
	 * @return the encrypted text
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private String encryptWithKey(String password, String clearString) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		// A null ANDROID_ID is replaced here, so key derivation always has a password.
		password = orDefaultPassword(password);
		byte[] keyBytes = deriveKey(password.toCharArray());
		// getBytes uses the platform default charset, which new String in decryptWithKey matches.
		byte[] cipherBytes = encryptAes(keyBytes, clearString.getBytes());
		String cipherText = toHex(cipherBytes);
		return cipherText;
	}

	/**
	 * Decrypts AES-encrypted bytes with the given key
	 * 
	 * @param rawKey
	 *            the key used for the algorithm
	 * @param encrypted
	 *            the encrypted bytes
	 * @return the decrypted bytes
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private byte[] decryptAes(byte[] rawKey, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	/**
	 * Checks to see if string is null - if it is, return default password
	 * 
	 * @param password
	 * @return default password if input password is null, else input password
	 */
	private String orDefaultPassword(String password)
	{
		// The fallback is the salt turned into text, so a null password derives the key from the
		// salt used in both roles.
		if (password == null) return new String(salt);
		return password;
	}

	/**
	 * Converts a hex string to byte array
	 * 
	 * @param hex
	 *            the hex string to be converted
	 * @return the byte array conversion of the hex
	 */
	private byte[] fromHex(String hex)
	{
		// Reads two hex digits per byte: "FF" parses to 255 and the cast stores -1. An odd
		// trailing character is ignored, and a non-hex pair makes Integer.valueOf throw
		// NumberFormatException, which decrypt catches.
		byte[] binary = new byte[hex.length() / 2];

		for (int ix = 0; ix < binary.length; ++ix)
		{
			int hx = Integer.valueOf(hex.substring(2 * ix, 2 * ix + 2), 16);
			binary[ix] = (byte) hx;
		}

		return binary;
	}

	/**
	 * Encrypts input string using a block cipher with the given password
	 * 
	 * @param clearString
	 *            the clear text to encrypt
	 * @return the encrypted text
	 */
	public String encrypt(String clearString)
	{
		try{
		
		// ANDROID_ID is the password, so decrypting this output needs a device that reports the
		// same id.
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return this.encryptWithKey(deviceId, clearString);
		}catch(Exception e){
		    Logger.getInstance().error(TAG, "Error encrypting data", e);
		}
		// Reached only after an exception, which is logged; the clear text is then returned as it
		// was.
		return clearString;
	}

	/**
	 * Decrypts a cipher created by encryptWithKey using the password provided - if null, default is used
	 * 
	 * @param password
	 *            the key used for the algorithm - if null, default is used
	 * @param encrypted
	 *            the encrypted text
	 * @return the decrypted text
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public String decryptWithKey(String password, String encrypted) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		String clearString = null;
		password = orDefaultPassword(password);
		byte[] keyBytes = deriveKey(password.toCharArray());
		byte[] cipherBytes = fromHex(encrypted);
		// A key from a different password usually makes doFinal throw BadPaddingException. That
		// exception propagates to the caller, or is logged by decrypt.
		byte[] clear = decryptAes(keyBytes, cipherBytes);
		clearString = new String(clear);
		return clearString;
	}

	/**
	 * Decrypts encrypted text
	 * 
	 * @param encrypted
	 *            the encrypted text
	 * @return the decrypted text
	 */
	public String decrypt(String encrypted)
	{
		try
		{
			String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return this.decryptWithKey(deviceId, encrypted);
		}
		catch (Exception e)
		{
			Logger.getInstance().error(TAG,"Error decrypting data", e);
		}
		// Reached only after an exception, which is logged. Callers see an empty string, the same
		// result as decrypting the encryption of an empty string.
		return "";
	}
}
