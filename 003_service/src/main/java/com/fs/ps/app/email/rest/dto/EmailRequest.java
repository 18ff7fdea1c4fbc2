package com.fs.ps.app.email.rest.dto;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class EmailRequest {

    private Header header;

    private String fromName;

    private Set<String> to;

    private Set<String> cc;

    private Set<String> bcc;

    private String subject;

    private String plainText;

    private String htmlContent;

    @Data
    @Builder(toBuilder = true)
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Header {

        private String clientId;

        private String emailType;

        private String groupName;
    }
}
