/*
 * Wraps a lazily created Encrypter and Decrypter behind static methods, each configured once with
 * the ordinal of the current crypt rule. The three encrypter calls share one Encrypter and the two
 * decrypt calls share one Decrypter. Each method builds its object on first use, then forwards
 * every argument and returns the delegate's result unchanged.
 */
package com.lorreno.lcsdk;

import com.lorreno.common.crypt.Decrypter;
import com.lorreno.common.crypt.Encrypter;

public class LCSDK_Crypter {
	private static final String tag = "LCSDK_Crypter";
	
    /**
     * Decrypt and encrypt status codes reuse the same numbers with different meanings, so a code
     * must be read against the call that produced it. For example, 2 is a key error for decrypt
     * but already-encrypted data for encrypt.
     */
    public static int DECRYPT_PARAM_ERROR = -1;
	public static int DECRYPT_SUCCESS = 0;
	public static int DECRYPT_DATA_INCOMPLETE = 1;
	public static int DECRYPT_KEY_ERROR = 2;
	public static int DECRYPT_DATA_NOT_ENCRYPTED = 3;
	public static int DECRYPT_NOT_SUPPORTED_ENCRYPTION = 4;
	public static int DECRYPT_BUFF_NOT_ENOUGH = 5;
	public static int DECRYPT_INTERNER_ERROR = 99;
    
    public static int ENCRYPT_SUCCESS = 0;
	public static int ENCRYPT_DATA_INCOMPLETE = 1;
	public static int ENCRYPT_ALREADY_ENCRYPTED = 2;
	public static int ENCRYPT_BUFF_NOT_ENOUGH = 3;
	public static int ENCRYPT_INTERNER_ERROR = 99;
	
    /**
     * The two delegates are created independently. A rule set after the first encrypt call but
     * before the first decrypt call therefore reaches only the Decrypter.
     */
    private static Encrypter m_encrypter;
    private static Decrypter m_decrypter;

    /**
     * Only the ordinal reaches the delegates, so reordering these constants changes the integer
     * passed to initEncrypter and initDecrypter. The ordinals are 0, 1 and 2 in declaration order.
     */
    public enum cryptRule{
        RULE_EASY4IP,
        RULE_LORRENO,
        RULE_DAHUAPASS,
    };
    private static cryptRule m_cryptRule;

    static {
        m_encrypter = null;
        m_decrypter = null;

        // RULE_LORRENO applies unless setCryptRule is called before the first crypt call.
        m_cryptRule = cryptRule.RULE_LORRENO;
    }

    public static void setCryptRule(cryptRule rule)
    {
        m_cryptRule = rule;
    }

	public static int encryptData(byte[] input, int iLen, String key, int iRuleID, int encryptType, byte[] outBuffer, int[] outlen)
    {
		if(m_encrypter == null)
		{
			m_encrypter = new Encrypter();
			m_encrypter.initEncrypter(m_cryptRule.ordinal());
		}
        return m_encrypter.encryptData(input, iLen, key, iRuleID, encryptType, outBuffer,outlen);		
    }

	public static int verifyCrypt(String data, String key, byte[] psk, int[] psklen)
    {
		if(m_encrypter == null)
		{
			m_encrypter = new Encrypter();
			m_encrypter.initEncrypter(m_cryptRule.ordinal());
		}
        return m_encrypter.verifyCrypt(data,key,psk,psklen);		
    }
	
	public static boolean computeSecretKey(String pid, byte[] secProd, int[] outLen)
    {	
		if(m_encrypter == null)
		{
			m_encrypter = new Encrypter();
			m_encrypter.initEncrypter(m_cryptRule.ordinal());
		}
    	
		return m_encrypter.computeSecretKey(pid, secProd, outLen);	
    }

    public static int decryptDataWithHead(byte[] input, int dataLen, String key, byte[] outBuffer, int[] outlen)
    {
        if(m_decrypter == null)
        {
            m_decrypter = new Decrypter();
            m_decrypter.initDecrypter(m_cryptRule.ordinal());
        }

        return m_decrypter.decryptDataWithHead(input,dataLen,key,outBuffer,outlen);
    }

    public static int decryptDataWithoutHead(byte[] input, int dataLen, String key, byte[] outBuffer, int[] outlen)
    {
        if(m_decrypter == null)
        {
            m_decrypter = new Decrypter();
            m_decrypter.initDecrypter(m_cryptRule.ordinal());
        }

        return m_decrypter.decryptDataWithoutHead(input,dataLen,key,outBuffer,outlen);
    }
	
}
