<?xml version="1.0" encoding="UTF-8"?>
<!-- Page HTML de l'exemple : les données sont dans strutsacubedata/data, les libellés de la langue dans libelles -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" />
	<xsl:variable name="libelles" select="/root/libelles" />
	<xsl:template match="/">
		<html>
			<head>
				<title><xsl:value-of select="$libelles/titre" /></title>
			</head>
			<body>
				<h1><xsl:value-of select="$libelles/titre" /></h1>
				<table>
					<tr>
						<th><xsl:value-of select="$libelles/nom" /></th>
						<td class="nom"><xsl:value-of select="/root/strutsacubedata/data/nom" /></td>
					</tr>
					<tr>
						<th><xsl:value-of select="$libelles/age" /></th>
						<td class="age"><xsl:value-of select="/root/strutsacubedata/data/age" /></td>
					</tr>
				</table>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
