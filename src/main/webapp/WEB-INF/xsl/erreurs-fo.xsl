<?xml version="1.0" encoding="UTF-8"?>
<!-- Document XSL-FO des erreurs : le code de chaque erreur et son texte dans les libellés de la langue -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:fo="http://www.w3.org/1999/XSL/Format">
	<xsl:variable name="libelles" select="/root/libelles" />
	<xsl:template match="/">
		<fo:root>
			<fo:layout-master-set>
				<fo:simple-page-master master-name="page" page-height="29.7cm" page-width="21cm" margin="2cm">
					<fo:region-body />
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="page">
				<fo:flow flow-name="xsl-region-body">
					<fo:block font-size="16pt" space-after="1cm"><xsl:value-of select="$libelles/erreurs" /></fo:block>
					<xsl:for-each select="/root/strutsacubedata/errors/ErrorVO">
						<xsl:variable name="code" select="cdError" />
						<fo:block><xsl:value-of select="$code" /> : <xsl:value-of select="$libelles/erreur[@code = $code]" /> (<xsl:value-of select="paramLabel" />)</fo:block>
					</xsl:for-each>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>
</xsl:stylesheet>
