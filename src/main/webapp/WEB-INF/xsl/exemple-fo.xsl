<?xml version="1.0" encoding="UTF-8"?>
<!-- Document XSL-FO de l'exemple, rendu en PDF par FopOutput -->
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
					<fo:block font-size="16pt" space-after="1cm"><xsl:value-of select="$libelles/titre" /></fo:block>
					<fo:block><xsl:value-of select="$libelles/nom" /> : <xsl:value-of select="/root/strutsacubedata/data/nom" /></fo:block>
					<fo:block><xsl:value-of select="$libelles/age" /> : <xsl:value-of select="/root/strutsacubedata/data/age" /></fo:block>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>
</xsl:stylesheet>
