/*
 * Sends one mail described by a MailConfig. It builds a fresh session from the config's
 * properties, then a message with a single sender and TO recipient, the subject, the current time
 * and one MIME part holding the attachment file. The message has no text body.
 */
package com.mm.android.usermodule.verification.mail;

import java.util.Date;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender {

    public boolean sendMail(MailConfig config) {
        Authenticator auth = null;
        // Without auth the session gets a null authenticator and no login is attempted.
        if (config.isAuth()) {
            auth = new MailAuthenticator(config.getUsername(), config.getPassword());
        }

        // getInstance creates a new session on each call rather than sharing the default one, so
        // settings never carry over between sends.
        Session sendMailSession = Session.getInstance(config.toProperties(), auth);
        try {
            // 根据session创建一个邮件消息
            Message mailMessage = new MimeMessage(sendMailSession);
            // 创建邮件发送者地址
            InternetAddress from = new InternetAddress(config.getFrom());
            // 设置邮件消息的发送者
            mailMessage.setFrom(from);
            // 创建邮件的接收者地址，并设置到邮件消息中
            InternetAddress to = new InternetAddress(config.getTo());
            // Message.RecipientType.TO属性表示接收者的类型为TO
            mailMessage.setRecipient(Message.RecipientType.TO, to);
            // 设置邮件消息的主题
            mailMessage.setSubject(config.getSubject());
            // 设置邮件消息发送的时间
            mailMessage.setSentDate(new Date());

            Multipart mainPart = new MimeMultipart();
            // 创建一个MimeBodyPart
            BodyPart html = new MimeBodyPart();

            // 以文件数据源作为该部分的内容
            FileDataSource mc = new FileDataSource(config.getAttachment());
            html.setDataHandler(new DataHandler(mc));
            // The attachment is named after the file's own name in the message.
            html.setFileName(mc.getName());
            // 将该部分加入Multipart
            mainPart.addBodyPart(html);

            // 将Multipart对象设置为邮件内容
            mailMessage.setContent(mainPart);

            Transport.send(mailMessage);
            return true;
        } catch (MessagingException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
