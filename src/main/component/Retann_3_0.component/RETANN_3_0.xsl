<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/">
    <html>
      <head><title><xsl:value-of select="name(*)"/></title></head>
      <body><xsl:apply-templates select="*"/></body>
    </html>
  </xsl:template>
  <xsl:template match="*">
    <table border="1">
      <tr><th colspan="2"><xsl:value-of select="name()"/></th></tr>
      <xsl:for-each select="@*">
        <tr><td><xsl:value-of select="name()"/></td><td><xsl:value-of select="."/></td></tr>
      </xsl:for-each>
      <xsl:for-each select="*">
        <tr>
          <td><xsl:value-of select="name()"/></td>
          <td>
            <xsl:choose>
              <xsl:when test="* or @*"><xsl:apply-templates select="."/></xsl:when>
              <xsl:otherwise><xsl:value-of select="."/></xsl:otherwise>
            </xsl:choose>
          </td>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
