package com.fs.ps.app.notification.email.info;

import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class EmailTemplateInfo {

    private String groupName;

    private String emailType;

    private Set<String> toList;

    private Set<String> ccList;

    private String subject;

    private String senderName;

    private String templateName;

    private Map<String, Object> model;
}
